package com.brivaza.idphoto.ui.activities

import android.widget.TextView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

class HelpActivity : BaseActivty() {
    override fun initData() {
        loadHelpContent()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    private fun loadHelpContent() {
    }
}
