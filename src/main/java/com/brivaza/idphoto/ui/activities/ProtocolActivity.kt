/*
 * Reads an HTML protocol page from the app's assets off the main thread and shows it in a WebView,
 * under a title picked from the same type extra.
 */
package com.brivaza.idphoto.ui.activities

import android.webkit.WebView
import android.widget.TextView

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows one protocol page; the "type" extra picks it: 0 user agreement, 1 privacy policy,
 * 2 list of collected personal information.
 */
class ProtocolActivity : BaseActivty() {
    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    /**
     * This is lazy because intent is not available while the activity is being constructed. A
     * missing extra gives 0.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = when (type) {
            1 -> "隐私政策"
            2 -> "个人信息收集清单"
            else -> "用户协议"
        }
    }

    override fun initData() {
        // The asset read moves to Dispatchers.IO. The WebView is updated after withContext returns
        // to the launching context.
        launch {
            val value = withContext(Dispatchers.IO) {
                // Out-of-range types fall back to 0. For example, type 5 loads protocol_0.html,
                // which matches the title's else branch.
                assets.open("protocol_${if (type in 0..2) type else 0}.html").use {
                    String(it.readBytes(), Charsets.UTF_8)
                }
            }
            findViewById<WebView>(R.id.wv_protocol).loadDataWithBaseURL(null, value, "text/html", "UTF-8", null)
        }
    }
}
