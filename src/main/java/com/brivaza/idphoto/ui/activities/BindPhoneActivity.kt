/*
 * Binds a phone number to the account with a verification code and a password. initData connects
 * VerifyCodeVm's controller to its container and observes BindPhoneViewModel's load state and bind
 * result. initView sets the title and sends submit taps through onClick to submitBind. submitBind
 * checks the input locally and only calls bindPhone when every check passes, and the screen
 * finishes once bindResult turns true.
 */
package com.brivaza.idphoto.ui.activities

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.event.translate_ja.vms.VerifyCodeVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.viewModel.BindPhoneViewModel
import com.brivaza.idphoto.viewModel.LoadState
import app.common.ToastHelper as ToastUtil

class BindPhoneActivity: BaseActivty(), View.OnClickListener {
    /**
     * JvmName gives the delegate's JVM getter a name that does not clash with getVerifyCodeVm()
     * below; the same applies to bindPhoneViewModel.
     */
    @get:JvmName("verifyCodeVmDelegate")
    private val verifyCodeVm: VerifyCodeVm by viewModels()
    @get:JvmName("bindPhoneViewModelDelegate")
    private val bindPhoneViewModel: BindPhoneViewModel by viewModels()

    override fun initData() {
        getVerifyCodeVm().bindController(
          this,
          findViewById<FrameLayout>(R.id.fm_verify_code_container),
          VerifyCodeVm.VerifyType.BIND,
        ) {
            // Reads the phone field each time the controller calls it, so the current text is used
            // rather than the text at setup.
            findViewById<EditText>(R.id.et_phone).text.toString()
        }
        getBindPhoneViewModel().state.observe(this) {
            when (it) {
                // States other than LOADING and IDEL leave the loading indicator as it is.
                LoadState.LOADING -> {
                    showLoading()
                }
                LoadState.IDEL -> {
                    hideLoading()
                }
                else -> {}
            }
        }

        getBindPhoneViewModel().bindResult.observe(this) {
            if (it) {
                finish()
            }
        }
    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "绑定手机"
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
    }

    private fun submitBind() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        val code = findViewById<EditText>(R.id.et_code).text.toString()
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        val passwordEnsure = findViewById<EditText>(R.id.et_password_ensure).text.toString()

        // Checks run in order and only the first failure shows a toast; for example, a 10-digit
        // phone fails here, and a 5-character password fails the length check below.
        if (!phone.matches(Regex("\\d{11}"))) {
            ToastUtil.showToast(BaseApplication.getContext(), "手机号长度不符合要求")
        } else if (code.length < 4) {
            ToastUtil.showToast(BaseApplication.getContext(),"验证码不符合规则")
        } else if (password.length < 6) {
            ToastUtil.showToast(BaseApplication.getContext(), "密码过短")
        } else if (password.length > 15) {
            ToastUtil.showToast(BaseApplication.getContext(), "密码不能超过 15位")
        } else if (passwordEnsure != password) {
            ToastUtil.showToast(BaseApplication.getContext(), "两次密码输入不一致")
        } else {
            // Arguments go in the order code, password, phone.
            getBindPhoneViewModel().bindPhone(code, password, phone)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bind

    fun getBindPhoneViewModel(): BindPhoneViewModel {
        return bindPhoneViewModel
    }

    fun getVerifyCodeVm(): VerifyCodeVm {
        return verifyCodeVm
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_submit) {
            submitBind()
        }
    }
}
