/*
 * Signs a user in by phone number, using either a password or an SMS verification code, or through
 * WeChat, and closes once LoginViewModel reports success. The text of label a2 works as the mode
 * switch: it decides which inputs are shown and which ViewModel call submitLogin makes. Callers
 * start the screen through Launcher with an action code, and code 1 sends a user who is not a VIP
 * on to VipActivity after login. VerifyCodeVm drives the code-sending control and reads the phone
 * number through a lambda given in initData.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.event.translate_ja.open.wx.WxHelper
import com.event.translate_ja.vms.VerifyCodeVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.viewModel.LoginViewModel
import com.brivaza.idphoto.viewModel.UserManager
import app.common.ToastHelper as ToastUtil

class LoginActivity : BaseActivty(), View.OnClickListener {

    companion object Launcher {
        /**
         * The action extra is read back in initData with 0 as the default, so starting the
         * activity without Launcher behaves like action 0.
         */
        fun startActivity(context: Context, action: Int) {
            val starter = Intent(context, LoginActivity::class.java)
            starter.putExtra("action", action)
            context.startActivity(starter)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    var action = 0


    override fun initData() {
        action = intent.getIntExtra("action", 0)
        // The lambda returns the current text of view o, the same field that loginByPassword and
        // loginByVerifyCode read as the phone number.
        verifyCodeVm.bindController(this, findViewById<FrameLayout>(R.id.G), VerifyCodeVm.VerifyType.LOGIN) {
            findViewById<EditText>(R.id.o).text.toString()
        }
        // Only a true value acts on the screen; false leaves it open so the user can try again.
        loginVm.loginSuccess.observe(this, Observer {
            if (it) {
                if (action == 1 && !UserManager.isVip()) {
                    /*登录后不是会员则跳转会员页*/
                    startActivity(Intent(activity, VipActivity::class.java))
                }
                finish()
            }
        })
    }

    override fun initView() {
        findViewById<TextView>(R.id.a2).setOnClickListener(this)
        findViewById<ImageView>(R.id.T).setOnClickListener(this)
        findViewById<TextView>(R.id.Y1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.F0).setOnClickListener(this)
        findViewById<TextView>(R.id.Z1).setOnClickListener(this)
    }


    val loginVm by viewModels<LoginViewModel>()

    val verifyCodeVm: VerifyCodeVm by viewModels()
    fun submitLogin() {
        val item = findViewById<TextView>(R.id.a2)
        // The label names the mode the user can switch to, so the text "login by verification
        // code" means password mode is active now.
        if (item.text == "验证码登录") {
            loginByPassword()
        } else {
            loginByVerifyCode()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.Y1 -> {
                startActivity(Intent(activity, RegisterActivity::class.java))
            }
            R.id.T -> {
                finish()
            }
            R.id.a2 -> {
                val item = findViewById<TextView>(R.id.a2)
                // Each switch clears both the code field n and the password field p, so no input
                // carries over into the other mode. Code mode shows container o1 and hides p, and
                // password mode does the reverse.
                if (item.text.equals("验证码登录")) {
                    item.text = "密码登录"
                    findViewById<EditText>(R.id.n).text.clear()
                    findViewById<EditText>(R.id.p).text.clear()
                    findViewById<FrameLayout>(R.id.o1).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.p).visibility = View.GONE
                } else {
                    item.text = "验证码登录"
                    findViewById<EditText>(R.id.n).text.clear()
                    findViewById<EditText>(R.id.p).text.clear()
                    findViewById<FrameLayout>(R.id.o1).visibility = View.GONE
                    findViewById<EditText>(R.id.p).visibility = View.VISIBLE
                }
            }
            R.id.F0 -> {
                // The login-result observer is registered before the WeChat login is launched.
                loginVm.observeLoginResult(this)
                WxHelper.loginWithWechat(this)
            }
            R.id.Z1 -> {
                submitLogin()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * 密码登录
     */
    fun loginByPassword() {
        val phoneNumber = findViewById<EditText>(R.id.o).text.toString()
        val password = findViewById<EditText>(R.id.p).text.toString()
        // matches needs the whole string to be exactly 11 digits. For example, 12345678901 passes,
        // while a 10-digit number, a +86 prefix or a space shows the toast and sends nothing.
        if (!Regex("\\d{11}").matches(phoneNumber)) {
            ToastUtil.showToast(activity, "手机号长度不符合要求")
            return
        }

        loginVm.loginByPassword(phoneNumber, password)
    }

    /**
     * 验证码登录
     */
    fun loginByVerifyCode() {
        val phoneNumber = findViewById<EditText>(R.id.o).text.toString()
        val verifyCode = findViewById<EditText>(R.id.n).text.toString()
        if (!Regex("\\d{11}").matches(phoneNumber)) {
            ToastUtil.showToast(activity, "手机号长度不符合要求")
            return
        }
        //验證碼的設置規則,驗證碼的長度最少為4位
        if (verifyCode.length < 4) {
            ToastUtil.showToast(activity, "验证码不符合规则")
            return
        }

        loginVm.loginByVerifyCode(phoneNumber, verifyCode)
    }
}
