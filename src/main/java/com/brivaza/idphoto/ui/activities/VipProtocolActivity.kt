/*
 * Reads the bundled vip.html asset on the IO dispatcher and decodes it as UTF-8. Back in the
 * launching coroutine's context, it renders the text in the WebView.
 */
package com.brivaza.idphoto.ui.activities

import android.webkit.WebView

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipProtocolActivity:BaseActivty() {
    override fun getLayoutId(): Int {
       return R.layout.activity_vip_protocol
    }

    override fun initView() {

    }

    override fun initData() {
        launch {
            val value=withContext(Dispatchers.IO){
                val stream=assets.open("vip.html")
                val buff=ByteArray(stream.available())
                stream.read(buff)
                stream.use {
                    return@withContext String(buff,Charsets.UTF_8)
                }
            }
            // The page is loaded as a data string with a null base URL and a null history URL.
            findViewById<WebView>(R.id.V3).loadDataWithBaseURL(null,value,"text/html","UTF-8",null)
        }

    }
}
