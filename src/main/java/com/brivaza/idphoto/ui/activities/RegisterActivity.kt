/*
 * Collects the registration form and sends it through RegisterViewModel, closing the screen once
 * registerSuccess emits true. In initData, VerifyCodeVm is bound to frame G with the REGISTER type
 * and a lambda that returns the current text of field q. That is the same field submitRegister
 * sends as the user name. Clicks on W close the screen, and clicks on i2 run submitRegister, which
 * compares the two password fields before building the request.
 */
package com.brivaza.idphoto.ui.activities

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.event.translate_ja.vms.VerifyCodeVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.RegisterRequestBean
import com.brivaza.idphoto.viewModel.RegisterViewModel
import app.common.ToastHelper as ToastUtil

class RegisterActivity:BaseActivty() , View.OnClickListener{

    private val verifyCodeVm : VerifyCodeVm by viewModels()
    private val registerViewModel : RegisterViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        findViewById<ImageView>(R.id.W).setOnClickListener(this)
        findViewById<TextView>(R.id.i2).setOnClickListener(this)
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun initData() {
        // The lambda reads field q each time it is invoked, not once at bind time.
        verifyCodeVm.bindController(this,findViewById<FrameLayout>(R.id.G),VerifyCodeVm.VerifyType.REGISTER) {
            findViewById<EditText>(R.id.q).text.toString()
        }

        registerViewModel.registerSuccess.observe(this) {
            // A false value keeps the screen open so the user can correct the form and submit
            // again.
            if (it) finish()
        }
    }

    fun submitRegister(){
        val pwd = findViewById<EditText>(R.id.t).text.toString()
        // A mismatch shows a toast and returns without sending anything. Only this equality is
        // checked here, so two empty passwords pass through.
        if(pwd != findViewById<EditText>(R.id.u).text.toString()){
            ToastUtil.show(activity,"两次密码输入不一致")
            return
        }


        val verifyCode = findViewById<EditText>(R.id.s).text.toString()
        val userName = findViewById<EditText>(R.id.q).text.toString()
        val nickName = findViewById<EditText>(R.id.r).text.toString()

        // The constructor arguments are positional: verify code, nick name, password, user name (phone).
        // Swapping them sends the values under the wrong fields.
        val registerRequestBean = RegisterRequestBean(verifyCode,nickName,pwd,userName)

        registerViewModel.register(registerRequestBean)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when(v?.id){
            R.id.W->{
                finish()
            }
            R.id.i2->{
                submitRegister()
            }
        }
    }
}
