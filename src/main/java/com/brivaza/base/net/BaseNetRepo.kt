package com.brivaza.base.net

import app.JaBaseApp
import com.ihsanbal.logging.Level
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import http.AppCookieJar
import http.UserAgentInterceptor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import lc.o
import lc.q
import okhttp3.h
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.AppInfoUtils

/**
 * Base for Retrofit repositories; T must be the service interface given as the direct subclass's
 * type argument.
 */
abstract class BaseNetRepo<T>(
    private val inspectorEnabled: Boolean,
    loggingEnabled: Boolean
) {

    // request logging stays off whatever the constructor asks for
    private val loggingEnabled = false

    /**
     * One client per repository, built on first use and shared by every service call.
     */
    val _client by lazy {
        buildClient()
    }

    private var service: T? = null


    /**
     * Only clears cookies when the client's cookie jar is an AppCookieJar, which is installed only
     * with inspectorEnabled.
     */
    fun clearCache() {
        _client.o().run {
            (this as? AppCookieJar)?.clear()
        }
    }

    open fun buildClient(): o {
        return o.a().apply {
            // Timeouts of 10, 20 and 100 seconds; the common params interceptor is added before
            // subclass configuration so it always runs first.
            d(10, TimeUnit.SECONDS)
            R(20, TimeUnit.SECONDS)
            O(100, TimeUnit.SECONDS)
            a(
                CommonParamsInterceptor()
            )
            if (inspectorEnabled) {
                e(
                   AppCookieJar()
                )
            }
            // Subclass hook runs after the defaults, so it can add to or override them.
            configureClient(this)
            if (loggingEnabled) {
                a(
                    q8.c.a()
                        .l(Level.BASIC)
                        .k(2)
                        .a()
                )
            }
        }.b()
    }

    fun createService(): T {
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(_client)
            .baseUrl(getBaseUrl())
            .apply {
                configureRetrofit(this)
            }
            .build()

        // the service interface is the subclass's type argument
        val streamType: Type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

        // Fails with a cast exception if the subclass is not a direct parameterized subclass.
        return retrofit.create(streamType as Class<T>)
    }

    abstract fun getBaseUrl(): String

    abstract fun configureClient(builder: o.a)

    abstract fun configureRetrofit(builder: Retrofit.Builder)

    /**
     * Lazily creates and caches the service; not synchronized, so concurrent first calls may build
     * two.
     */
    fun getService(): T {
        return service ?: createService().also { service = it }
    }

    /**
     * Adds channel, version, package, platform and optional distribution headers to every request.
     */
    private class CommonParamsInterceptor: h {
        override fun a(chain: h.a): q {
            val oldRequest = chain.request()
            val requestBuilder = oldRequest.i()


            requestBuilder.a(
                "channelName",
                AppInfoUtils.getChannelName(JaBaseApp.context)
            )
            requestBuilder.a(
                "versionCode",
                AppInfoUtils.getVersionCode(JaBaseApp.context).toString()
            )
            requestBuilder.a(
                "packageName",
                JaBaseApp.context.packageName
            )
            requestBuilder.a("platformType", "2")
            AppInfoUtils.getDistribution(JaBaseApp.context).run {
                if (this != null) {
                    requestBuilder.a("distribution", this)
                }
            }
            try {
                // Header values with non-ASCII characters are rejected by the builder, hence the
                // encoded retry.
                requestBuilder.a("User-Agent", UserAgentInterceptor.getUserAgent())
            } catch (e: Exception) {
                // fall back to the URL-encoded user agent when the plain one is rejected
                requestBuilder.a(
                    "User-Agent",
                    URLEncoder.encode(
                        UserAgentInterceptor.getUserAgent()
                    )
                )
            }
            return chain.a(requestBuilder.b())
        }

    }

}
