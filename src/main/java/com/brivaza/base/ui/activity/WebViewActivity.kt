/*
 * Shows a web page in a WebView, taking the target from one of three intent shapes: the custom
 * action with a "url" extra, an "inner_web" uri carrying a url query parameter, or otherwise a
 * "url" extra. loadUri reads android_asset pages on the IO dispatcher and loads them as HTML,
 * loads http and https directly, and drops any other scheme. The WebViewClient shows and hides the
 * progress bar and sends non-http links to other apps. The chrome client feeds the bar's progress
 * and the page title. Back walks the WebView history before leaving.
 */
package com.brivaza.base.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.util.FileUtils
import app.util.Logger
import com.brivaza.base.databinding.BaseActivityWebViewBinding
import com.brivaza.base.ui.base.VBActivity
import com.brivaza.base.utils.isNotEmptyString
import com.brivaza.base.utils.logDebugMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewActivity : VBActivity<BaseActivityWebViewBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        // Both clients are property initializers, so they are built when the activity is
        // constructed and are already set when initView runs.
        vb.webView.webChromeClient = chromeClient
        vb.webView.settings.let { settings ->
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            // With file access off, asset pages are not loaded by file url; loadUri reads the
            // asset text itself.
            settings.allowFileAccess = false
            settings.defaultTextEncodingName = "utf-8"
        }
        vb.webView.webViewClient = webViewClient
        if (intent.action == INTENT_ACTION_WEB) {
            val url = intent.getStringExtra("url")
            // In this branch and the inner_web one, a missing url leaves the activity open with a
            // blank page; only the last branch finishes.
            if (url != null) {
                val uri = Uri.parse(url)
                loadUri(uri)
            }
        } else if (intent.data?.scheme == "inner_web") {
            val uri = intent.data?.getQueryParameter("url")?.let {
                Uri.parse(it)
            }
            if (uri != null) {
                loadUri(uri)
            }
        } else {
            val urlString = intent.getStringExtra("url") ?: run {
                finish()
                return
            }
            val uri = Uri.parse(urlString)
            loadUri(uri)
        }
        vb.backImage.setOnClickListener {
            finish()
        }
    }

    private fun loadUri(uri: Uri) {
        Logger.d("Webview", "${uri.scheme}-->${uri.host}")
        if (uri.scheme == "file" && uri.host == "android_asset" && isNotEmptyString(uri.path)) {
            lifecycleScope.launch {
                val content = withContext(Dispatchers.IO) {
                    FileUtils.readAssetText(baseContext, uri.path!!.substring(1))
                } ?: "加载失败"
                vb.webView.loadDataWithBaseURL(
                    null, content,
                    "text/html", "UTF-8", null
                )
            }
        } else if (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) {
            vb.webView.loadUrl(uri.toString())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (vb.webView.canGoBack()) {
            vb.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private val webViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            vb.progressBar.visibility = View.INVISIBLE
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            vb.progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The prefix check also matches https, and returning false lets the WebView load the
            // page itself.
            if (url.startsWith("http")) {
                return false
            }
            // Schemes such as tel or mailto go to whatever app handles ACTION_VIEW. If none does,
            // startActivity throws, and returning false hands the url back to the WebView.
            return try {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            vb.progressBar.progress = newProgress
            logDebugMsg("progress=$newProgress")
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // Titles beginning with http, as when a page reports its url as the title, keep the
            // previous title text.
            if (title == null || title.startsWith("http")) {
                return
            }
            vb.titleText.text = title
        }
    }

    companion object {
        /**
         * initView compares the intent action with this value to pick the plain url-extra branch.
         */
        const val INTENT_ACTION_WEB = "com.brivaza.base.web"
    }

}
