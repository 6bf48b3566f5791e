/*
 * Sets up app-wide state when the process starts: it stores the context and instance in companion
 * fields, initialises the key-value store and the user manager, and registers activity lifecycle
 * callbacks. The third-party SDKs are started from initSdks only when the protocol flag in
 * preferences is already true, so otherwise something else must call initSdks later. The companion
 * also keeps a process-wide map for passing values by key.
 */
package com.brivaza.idphoto.base

import android.app.Application
import android.content.Context
import app.adsconfig.AdOptions
import app.base.AppContext
import ads.AdManager
import app.common.AppUtils2
import app.common.PrefKeys
import app.image.PrefsHelper
import app.lifecycle.ActivityLifecycleCallbacks as LifecycleCallbacks
import com.brivaza.idphoto.viewModel.UserManager
import com.event.translate_ja.open.wx.WxHelper
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // context and app are lateinit, so getContext and getInstance throw if they are read
        // before this line has run.
        context = applicationContext
        app = this
        AppContext.init(this)
        MMKV.initialize(this)

        UserManager.init()
        registerActivityLifecycleCallbacks(LifecycleCallbacks())

        // Third-party SDKs are only started once the user has accepted the protocol
        if (PrefsHelper.getBoolean(this, PrefKeys.instance.readProtocol, false)) {
            initSdks()
        }
    }

    fun initSdks() {
        initUmeng()
        initAnalytics()
        initTencent()
        WxHelper.regToWx()
    }

    fun initUmeng() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            AppUtils2.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }

    fun initTencent() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true)
    }

    fun initAnalytics() {
        AdManager.init(this, AdOptions())
    }

    companion object {
        private lateinit var app: BaseApplication
        @get:JvmName("context")
        lateinit var context: Context
        private val cache = HashMap<String, Any?>()
        fun getCache() = cache

        /**
         * The cast to T is not checked here, so a missing key yields null and a wrong type fails
         * only where the caller uses the value.
         */
        fun <T> getCached(key: String): T = getCache()[key] as T
        fun putCached(key: String, value: Any?) {
            getCache()[key] = value
        }

        fun getContext(): Context {
            return context
        }

        fun getFileProviderAuthority():String{
            // The authority is the package name plus the .TTFileProvider suffix, e.g.
            // com.example.app gives com.example.app.TTFileProvider.
            return AppUtils2.getPackageName(getContext())+".TTFileProvider"
        }

        fun getInstance(): BaseApplication {
            return app
        }
    }
}
