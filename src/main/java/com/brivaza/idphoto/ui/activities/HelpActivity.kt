/*
 * Shows the help pages in a ViewPager through SizeHelpAdapter, which is given this activity as its
 * context and its layout inflater before it is attached. initView sets the screen title, and
 * initData builds the pages.
 */
package com.brivaza.idphoto.ui.activities

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.ui.adapters.SizeHelpAdapter

class HelpActivity : BaseActivty() {
    override fun initData() {
        loadHelpContent()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "拍照帮助"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    private fun loadHelpContent() {
        val adapter = SizeHelpAdapter()
        adapter.context = this
        adapter.layoutInflater = layoutInflater
        findViewById<ViewPager>(R.id.vp_help).adapter = adapter
    }
}
