/*
 * Builds an OkHttp client and a Retrofit service for an API that a subclass chooses, and adds
 * common app headers to every request. The client is built lazily on first access through
 * buildClient, which sets fixed timeouts, adds the header interceptor and an optional cookie jar,
 * then calls the subclass's configureClient hook. getService creates the Retrofit service once
 * through createService and caches it. createService reads the service interface from the
 * subclass's generic superclass. clearCache empties the cookie jar only when that jar is the app's
 * cache type.
 */
package com.brivaza.base.net

import android.util.Log
import com.brivaza.idphoto.base.BaseApplication as JaBaseApp
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import cache.Cache as AppCookieJar
import http.UserAgentInterceptor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.AppInfoUtils

abstract class BaseNetRepo<T>(
    private val inspectorEnabled: Boolean,
    loggingEnabled: Boolean
) {

    // request logging stays off whatever the constructor asks for
    private val loggingEnabled = false

    /**
     * Built on first access, so clearCache or getService are the calls that can trigger
     * buildClient.
     */
    val client by lazy {
        buildClient()
    }

    /**
     * Holds the service after the first getService call.
     */
    private var service: T? = null


    /**
     * Without inspectorEnabled the client keeps OkHttp's default jar, so the safe cast gives null
     * and nothing is cleared.
     */
    fun clearCache() {
        client.cookieJar.run {
            (this as? AppCookieJar)?.evictAll()
        }
    }

    /**
     * Subclasses that override this bypass the timeouts, the header interceptor and the
     * configureClient call unless they call super.
     */
    open fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            writeTimeout(100, TimeUnit.SECONDS)
            // Added before configureClient, so interceptors added by the subclass run after it and
            // already see the common headers.
            addInterceptor(
                CommonParamsInterceptor()
            )
            // Cookies are stored only when inspectorEnabled is true.
            if (inspectorEnabled) {
                cookieJar(
                   AppCookieJar()
                )
            }
            configureClient(this)
            if (loggingEnabled) {
                addInterceptor(
                    LoggingInterceptor.Builder()
                        .setLevel(Level.BASIC)
                        .log(Log.VERBOSE)
                        .build()
                )
            }
        }.build()
    }

    fun createService(): T {
        // The system property idphoto.server overrides getBaseUrl whenever it is set.
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .baseUrl(System.getProperty("idphoto.server") ?: getBaseUrl())
            .apply {
                // Runs after the converter, call adapter, client and base URL are set, so the
                // subclass can add to or replace them.
                configureRetrofit(this)
            }
            .build()

        // the service interface is the subclass's type argument
        val serviceType: Type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

        // javaClass is the runtime subclass, so this works only when that class directly extends
        // BaseNetRepo with a concrete interface as its type argument; otherwise one of the casts
        // throws ClassCastException.
        return retrofit.create(serviceType as Class<T>)
    }

    abstract fun getBaseUrl(): String

    abstract fun configureClient(builder: OkHttpClient.Builder)

    abstract fun configureRetrofit(builder: Retrofit.Builder)

    fun getService(): T {
        // The first call builds and stores the service; later calls return the same instance.
        return service ?: createService().also { service = it }
    }

    /**
     * Adds app identity headers to every request before passing it down the chain.
     */
    private class CommonParamsInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val oldRequest = chain.request()
            val requestBuilder = oldRequest.newBuilder()


            requestBuilder.addHeader(
                "channelName",
                AppInfoUtils.getChannelName(JaBaseApp.context)
            )
            requestBuilder.addHeader(
                "versionCode",
                AppInfoUtils.getVersionCode(JaBaseApp.context).toString()
            )
            requestBuilder.addHeader(
                "packageName",
                JaBaseApp.context.packageName
            )
            requestBuilder.addHeader("platformType", "2")
            // The distribution header is sent only when a value exists; a null result leaves it
            // out.
            AppInfoUtils.getDistribution(JaBaseApp.context).run {
                if (this != null) {
                    requestBuilder.addHeader("distribution", this)
                }
            }
            // OkHttp throws when a header value holds characters it does not allow, which triggers
            // the encoded retry below.
            try {
                requestBuilder.addHeader("User-Agent", UserAgentInterceptor.getUserAgent())
            } catch (e: Exception) {
                // fall back to the URL-encoded user agent when the plain one is rejected
                requestBuilder.addHeader(
                    "User-Agent",
                    URLEncoder.encode(
                        UserAgentInterceptor.getUserAgent()
                    )
                )
            }
            return chain.proceed(requestBuilder.build())
        }

    }

}
