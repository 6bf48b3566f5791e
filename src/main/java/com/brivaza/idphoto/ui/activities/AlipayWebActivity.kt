/*
 * Shows a payment page in a WebView and turns its outcome into one result posted through PayVm
 * before the activity closes. start passes the URL as an intent extra; initView loads it with app
 * headers, and every http(s) navigation is offered to H5PayInterceptor. When the interceptor
 * claims a URL, the view model's showLoading flag goes true, and the observer waits a second, then
 * shows a TipsDialog to reload, give up or confirm success. The interceptor's callback maps result
 * codes to finishWithSuccess or finishWithMessage, and both of those post to PayVm and then
 * finish.
 */
package com.brivaza.idphoto.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.common.AppUtils
import app.common.AppUtils2
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.viewModel.PayVm
import kotlinx.android.synthetic.main.activity_alipay_web.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import payment.H5PayInterceptor
import payresult.H5PayResult

class AlipayWebActivity: BaseActivty() {

    /**
     * Activity-scoped view model; its showLoading flag links the URL interceptor in the
     * WebViewClient to the confirm dialog.
     */
    private val viewModel: AlipayWebVM by viewModels()

    override fun getLayoutId(): Int  = R.layout.activity_alipay_web

    override fun initData() {

    }

    /**
     * Set once in initView and reused by the dialog's reload callback, so showEnsureDialog must
     * not run before initView has assigned it.
     */
    private lateinit var payUrl: String

    override fun initView() {
        // With no extra, finishWithParamError posts a failure and finishes, and run { return }
        // leaves initView so the WebView is never set up.
        payUrl = intent.getStringExtra("KEY_URL") ?: finishWithParamError().run {  return }
        // The initial false value is delivered at once and ignored; each later true opens a dialog
        // one second on.
        getWebViewModel().showLoading.observe(this) { show ->
            if (show) {
                lifecycleScope.launch {
                    // Runs in lifecycleScope, so the delay and dialog are cancelled if the
                    // activity is destroyed first.
                    delay(1000)
                    showEnsureDialog()
                }
            }
        }

        setupWebView()
        loadUrlWithHeaders(payUrl)
    }

    private fun finishWithParamError() {
        finishWithMessage("参数错误")
        finish()
    }

    fun getWebViewModel(): AlipayWebVM {
        return viewModel
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webSettings: WebSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        // Each load goes to the network rather than the WebView cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = false
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.allowContentAccess = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On a page served over https, the WebView refuses any sub-resource that is fetched
            // over plain http.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        web_view.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress_bar.progress = newProgress
            }

            // Returning true tells the WebView the alert was handled, so its default alert dialog
            // is not shown.
            override fun onJsAlert(
              webView: WebView,
              url: String,
              message: String,
              result: JsResult,
            ): Boolean = true
        }

        web_view.webViewClient = object: WebViewClient() {


            override fun onPageFinished(view: WebView, url: String) {
                progress_bar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress_bar.visibility = View.VISIBLE
            }

            // Every branch returns true, so the WebView never follows a link by itself; allowed
            // URLs are loaded explicitly below, and other schemes are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true;
                }
                // Let the payment interceptor handle payment urls; other urls load normally
                val intercept = H5PayInterceptor(this@AlipayWebActivity).interceptUrl(url, true) {
                    handlePayResult(view, this@AlipayWebActivity, it)
                }
                if (!intercept) {
                    // This reload passes no extra headers; only loadUrlWithHeaders attaches them.
                    view.loadUrl(url)
                } else {
                    // postValue can be called from any thread; the observer in initView then
                    // schedules the dialog.
                    getWebViewModel().showLoading.postValue(true)
                }
                return true
            }


            private fun loadUrlOnView(view: WebView, url: String) {
                view.loadUrl(url)
            }

            // Callback from H5PayInterceptor: first follows any return URL, then maps the result
            // code to a way of closing the activity.
            private fun handlePayResult(
              view: WebView,
              activity: AlipayWebActivity,
              it: H5PayResult,
            ) {
                val url = it.returnUrl
                if (!TextUtils.isEmpty(url)) {
                    // view.post queues the load on the view's UI thread.
                    view.post {
                        loadUrlOnView(view, url)
                    }
                }

                // A null code or one not listed, such as "1234", falls through to the toast and
                // leaves the activity open; "9000" is the only code that finishes as success.
                val resultCode = it.resultCode
                if (resultCode != null) {
                    when (resultCode) {
                        "9000" -> {
                            activity.finishWithSuccess()
                            return
                        }
                        "4000" -> {
                            activity.finishWithMessage("支付失败")
                            return
                        }
                        "5000" -> {
                            activity.finishWithMessage("重复请求")
                            return
                        }
                        "6001" -> {
                            activity.finishWithMessage("已取消")
                            return
                        }
                        "6002" -> {
                            activity.finishWithMessage("网络连接错误")
                            return
                        }
                    }
                }

                AppUtils.showToast(activity, "处理中...")

            }
        }
    }

    /**
     * Adds three headers, each a string (the version code is converted), and uses them only for
     * this top-level load.
     */
    private fun loadUrlWithHeaders(url: String) {
        val headers = mapOf(
          "channelName" to AppUtils2.getChannelName(activity),
          "versionCode" to AppUtils2.getVersionCode(activity).toString(),
          "packageName" to AppUtils2.getPackageName(activity)
        )
        findViewById<WebView>(R.id.web_view).loadUrl(url, headers)
    }

    /**
     * Shared failure exit: posts false with the message to PayVm, then closes the activity.
     */
    private fun finishWithMessage(msg: String) {
        PayVm.postPayResult(false, msg)
        finish()
    }

    private fun finishWithSuccess() {
        PayVm.postPayResult(true, "支付成功")
        finish()
    }

    private fun showEnsureDialog() {
        // Showing a DialogFragment after onSaveInstanceState would throw, so the dialog is skipped
        // in that state.
        if (supportFragmentManager.isStateSaved) {
            return
        }
        TipsDialog().run {
            // Reloading the stored payUrl keeps the activity open; the other two callbacks post a
            // result and finish.
            loadJaUrlCallback = {
                loadUrlWithHeaders(payUrl)
            }

            payFailCallback = {
                finishWithMessage("放弃支付")
            }

            paySuccessCallback = {
                finishWithSuccess()
            }
            show(supportFragmentManager, "tips")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Any exception from destroy is only printed, so closing the activity continues.
        try {
            web_view.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through WebView history first and only leaves the activity once there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && findViewById<WebView>(R.id.web_view).canGoBack()
        ) {
            findViewById<WebView>(R.id.web_view).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun start(url: String) {
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from it.
            val intent = Intent(BaseApplication.getContext(), AlipayWebActivity::class.java).apply {
                putExtra("KEY_URL", url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            BaseApplication.getContext().startActivity(intent)
        }
    }
}
