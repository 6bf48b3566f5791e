package com.brivaza.idphoto.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.common.DialogHolder
import app.image.ShareManager
import app.statusbar.StatusBarUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base activity whose coroutine scope is a MainScope, so launched coroutines run on the main
 * thread; the scope is cancelled when the activity is destroyed.
 */
abstract class BaseActivty : AppCompatActivity(), CoroutineScope {
    private val scope = MainScope()

    val loadingHelper by lazy { DialogHolder() }
    @get:JvmName("activity")
    val activity: AppCompatActivity = this

    fun getActivity(): AppCompatActivity = activity

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    open fun showLoading(cancelable: Boolean = false) {
        loadingHelper.showDialog(this)?.setLoadingCancelable(cancelable)
    }

    open fun hideLoading() {
        loadingHelper.dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLightStatusBar()) {
            StatusBarUtils.setLightMode(this, true)
        }
        if (isTransparentStatusBar()) {
            activity.window.setBackgroundDrawableResource(android.R.color.transparent)
            // Layout-fullscreen lets content draw under the transparent status bar; the
            // light-status-bar flag follows isLightStatusBar.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    if (isLightStatusBar()) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
            activity.window.statusBarColor = Color.TRANSPARENT
        }
        // Status bar setup runs before the layout is set, and initView runs before initData, so
        // subclasses can rely on views existing in initData.
        setContentView(getLayoutId())
        initView()
        initData()
        // Block screenshots and screen recording, except on vivo
        if (ShareManager.getInstance().getChannel() != "vivo")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            );
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    open fun isTransparentStatusBar() = true
    open fun isLightStatusBar() = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

}
