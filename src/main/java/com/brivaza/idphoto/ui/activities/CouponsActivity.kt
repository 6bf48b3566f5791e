/*
 * Lets the user paste a coupon code from the clipboard into a text field and submit it to
 * CouponsViewModel.useCoupons. Both actions go through onClick keyed on view id, and initData does
 * nothing.
 */
package com.brivaza.idphoto.ui.activities

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels

import app.common.AppUtils

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.viewModel.CouponsViewModel

class CouponsActivity : BaseActivty(), View.OnClickListener {

    val viewModel by viewModels<CouponsViewModel>()

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "抵扣劵"
        findViewById<TextView>(R.id.W1).setOnClickListener(this)
        findViewById<TextView>(R.id.X1).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupons
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.W1 -> {
                // Only the text of the first clip item is read; a missing clip, null text or an
                // empty string leaves the field as it was.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipStr = clipboard.primaryClip?.getItemAt(0)?.text
                val text = clipStr?.toString()
                if (!TextUtils.isEmpty(text)) {
                    findViewById<EditText>(R.id.m).setText(text)
                }
            }
            R.id.X1 -> {
                // An empty field shows a toast and returns without calling the ViewModel;
                // TextUtils.isEmpty checks only for null or zero length, so text made of spaces is
                // still submitted.
                val text = findViewById<EditText>(R.id.m).text.toString()
                if (TextUtils.isEmpty(text)) {
                    AppUtils.showToast(BaseApplication.context, "请输入抵扣劵")
                    return
                }
                viewModel.useCoupons(text)
            }
        }
    }
}
