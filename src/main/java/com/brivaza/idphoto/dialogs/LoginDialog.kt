/*
 * Shows a centred login prompt with two routes: adding a WxLoginFragment as a child fragment, or
 * opening LoginActivity. initView wires the buttons and two observers tied to the view lifecycle.
 * The view model's wxLoading shows or hides a loading indicator, and any userInfoLd emission whose
 * isLogin() is true dismisses the dialog.
 */
package com.brivaza.idphoto.dialogs

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.viewModels
import app.common.AppUtils
import app.dialog.DialogOption
import density.DensityUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog
import com.brivaza.idphoto.ui.activities.LoginActivity
import com.brivaza.idphoto.ui.fragments.WxLoginFragment
import com.brivaza.idphoto.viewModel.LoginViewModel
import com.brivaza.idphoto.viewModel.UserManager

/**
 * Default options: width is 90% of screen width, so a 1080 px screen gives 972 px. Height wraps
 * content, and back press or an outside tap cancels.
 */
class LoginDialog(option: DialogOption = DialogOption().apply {
    setWidth((DensityUtils.getScreenWidth(BaseApplication.getContext()) * 0.9).toInt())
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
    setGravity(Gravity.CENTER)
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    setDimAmount(0.7f)
}) : LifecycleDialog(option) {

    // viewModels() scopes the model to this dialog fragment, not to the hosting activity.
    val viewModel by viewModels<LoginViewModel>()
    override fun getLayoutId(): Int = R.layout.f_login

    override fun initView(view: View) {
        view.findViewById<Button>(R.id.btn_login_wx).setOnClickListener { onWxLoginClick(it) }
        view.findViewById<Button>(R.id.btn_login_page).setOnClickListener { onLoginActivityClick(it) }
        view.findViewById<ImageView>(R.id.iv_login_close).setOnClickListener { onCloseClick(it) }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed.
        viewModel.wxLoading.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }
        UserManager.userInfoLd.observe(viewLifecycleOwner) {
            if (it.isLogin()) dismiss()
        }

    }

    override fun loadData() {
    }

    // add(fragment, tag) gives the fragment no container view, so it gets no UI slot in the
    // dialog.
    private fun onWxLoginClick(view: View) {
        childFragmentManager.beginTransaction()
            .add(WxLoginFragment(), "login_wx")
            .commit()
    }

    // 跳转登录页面
    private fun onLoginActivityClick(view: View) {
        AppUtils.startActivity(requireActivity(), LoginActivity::class.java) {}
        // Dismissing after the launch keeps the prompt from waiting behind the login screen.
        dismiss()
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
