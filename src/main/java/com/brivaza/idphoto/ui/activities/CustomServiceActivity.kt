/*
 * Shows support text that includes the company email stored in preferences, and copies an email
 * address to the clipboard on click. A fixed address is used when the stored value is empty.
 */
package com.brivaza.idphoto.ui.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import app.common.AppUtils
import app.common.PrefKeys
import app.image.PrefsHelper

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

class CustomServiceActivity : BaseActivty() {

    override fun initData() {
        // The default is an empty string when the key is absent; the message above then shows a
        // blank address, while the click handler below copies the fallback instead.
        val companyEmail = PrefsHelper.getString(activity, PrefKeys.instance.companyEmail, "")
        findViewById<TextView>(R.id.C2).text = "如果您使用过程中，出现一些问题，或者有功能不知道如何使用，请发送邮件给客服MM：$companyEmail。我们在看见您的消息后会在第一时间进行回复。工作时间：工作日早8点至晚6点。"
        findViewById<TextView>(R.id.B2).setOnClickListener {
            copyEmail(if (TextUtils.isEmpty(companyEmail)) "service@helpdesk.example" else companyEmail)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "客服"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_service
    }

    fun copyEmail(email: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "company_email" is only the clip's label; the copied text is the email argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("company_email", email))
        AppUtils.showToast(this, "已经复制至剪切板")
    }
}
