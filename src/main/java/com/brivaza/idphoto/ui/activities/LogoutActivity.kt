/*
 * Shows the account-deletion notice, which tells the user to email support, and lets the user copy
 * that address to the clipboard. The address is read from preferences under PrefKeys.companyEmail
 * with an empty default, and the same value fills both the notice text and the copy action.
 */
package com.brivaza.idphoto.ui.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.common.PrefKeys
import app.common.ToastHelper
import app.common.showToast
import app.image.PrefsHelper
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

/**
 * 发邮件，注销账号
 */
class LogoutActivity : BaseActivty() {
    override fun getLayoutId(): Int {
        return R.layout.activity_logout
    }

    override fun initData() {
        val email = PrefsHelper.getString2(activity, PrefKeys.companyEmail, "")
        findViewById<TextView>(R.id.c2).text =
            "帐号注销将会清除您在当前应用的所有数据，包括会员信息、兑换券信息等，请您谨慎操作。如果确认账户注销，请发送邮件联系官方客服，邮箱号：${email}。确认无误后，我们将在15个工作日内清除您的账户信息"
        /**
         * 复制掉邮箱
         */
        findViewById<TextView>(R.id.b2).setOnClickListener { v ->
            onCopyClick(email, v)
        }

    }

    private fun onCopyClick(email: String?, v: View?) {
        // If no address is stored, the copy is refused with a "data error" toast, so an empty
        // string never reaches the clipboard.
        if(TextUtils.isEmpty(email)){
            ToastHelper.showToast("数据异常")
            return
        }
        copyEmail(email)
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "帐号注销"
    }

    fun copyEmail(text: String?) {
        // 获取剪切板管理器
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建剪切板内容对象
        val clip = ClipData.newPlainText("company_email", text)
        // 将剪切板内容对象设置到剪切板管理器中
        clipboard.setPrimaryClip(clip)
        showToast("已经复制至剪切板")
    }
}
