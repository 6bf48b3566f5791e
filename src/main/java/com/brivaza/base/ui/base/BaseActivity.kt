/*
 * Base activity that builds its screen in a fixed order in onCreate. The order is: optional
 * secure-window flag, a one-time relaunch after state restore, the ActivityConfig, the content
 * view from createContentView, back-button wiring, then initView and afterInit. Subclasses supply
 * content by overriding createContentView and set up their views in initView. Loading dialogs are
 * delegated to a per-instance LoadingHelper.
 */
package com.brivaza.base.ui.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.brivaza.idphoto.R
import com.brivaza.base.ui.LoadingHelper
import page.ActivityConfig
import page.LoadingCapable
import app.style.AppRelauncher
import app.util.Logger

abstract class BaseActivity : AppCompatActivity(), LoadingCapable {
    @JvmField
    protected var loadingHelper: LoadingHelper = LoadingHelper()
    @JvmField
    protected val className: String = this::class.java.simpleName
    
    /**
     * Subclasses may override this; returning ActivityConfig.noConfig() makes applyConfig skip
     * applying any config.
     */
    open val config: ActivityConfig
        get() = ActivityConfig.defaultConfig()
    
    private fun applyConfig() {
        val cfg = config
        if (cfg != ActivityConfig.noConfig()) {
            cfg.applyTo(this)
        }
    }
    
    open fun exitActivity() {
        finish()
    }
    
    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        exitActivity()
    }
    
    abstract fun initView(savedInstanceState: Bundle?)
    
    companion object {
        // Process-wide flag read in every onCreate; set it before an activity is created to have
        // FLAG_SECURE added to that activity's window.
        @JvmField
        var secureWindow: Boolean = false
        // Shared by all activities, so the relaunch in onCreate runs at most once per process, the
        // first time any activity is created from saved state.
        private var hasInitialized: Boolean = false
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d(className, "onCreate")
        if (secureWindow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        if (savedInstanceState != null && !hasInitialized) {
            AppRelauncher.relaunch(this@BaseActivity, true, false)
            hasInitialized = true
        }
        applyConfig()
        val contentView = createContentView()
        // The view passed here is whatever createContentView returns, which is null unless a
        // subclass overrides it.
        setContentView(contentView)
        // Any layout containing a view with id back_image gets back handling that routes through
        // exitActivity, so subclasses can override what "back" does.
        findViewById<View>(R.id.back_image)?.setOnClickListener(::onBackClick)
        initView(savedInstanceState)
        afterInit()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        Logger.d(className, "onDestroy")
    }
    
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Exceptions thrown while restoring view state are printed and swallowed so the activity
        // still comes up.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    open fun afterInit() {}
    
    open fun createContentView(): View? = null
    
    override fun showLoading(delay: Long?, cancelable: Boolean) {
        loadingHelper.showForActivity(this@BaseActivity, delay, cancelable)
    }
    
    open fun hideLoading() {
        loadingHelper.dismissDialog()
    }
}
