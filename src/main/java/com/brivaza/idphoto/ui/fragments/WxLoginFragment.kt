package com.brivaza.idphoto.ui.fragments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.brivaza.idphoto.viewModel.LoginViewModel
import com.event.translate_ja.open.wx.WxHelper

/**
 * Headless child of LoginDialog: sends the WeChat auth request and hands the code that
 * WXEntryActivity posts to the dialog's LoginViewModel, so the dialog sees wxLoading.
 */
class WxLoginFragment : Fragment() {

    /**
     * The owner is the parent fragment, so this shares LoginDialog's LoginViewModel instead of
     * creating its own.
     */
    private val loginVm by viewModels<LoginViewModel>({ requireParentFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered before the auth request is sent.
        loginVm.observeLoginResult(requireActivity() as AppCompatActivity)
        WxHelper.loginWithWechat(requireActivity())
    }
}
