/*
 * Builds the shared OkHttp client and the Retrofit instances for the app's server calls. Every
 * request gets app identity headers from a network interceptor. An application interceptor clears
 * the login state and shows a toast when a response comes back 403. The client is created lazily
 * once and reused by each createRetrofit call, and its cookie jar is a Cache that evictCache can
 * empty.
 */
package com.brivaza.adder.net

import cache.Cache
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.viewModel.UserManager
import app.common.AppUtils2
import app.common.ToastHelper as ToastUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitUtils {
    fun createRetrofit(): Retrofit {
        // Converters are tried in registration order, Gson before scalars, and the base URL is
        // read from BASE_URL on each call.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    /**
     * Adds packageName, versionCode and channelName headers taken from the application context,
     * then passes the rebuilt request on.
     */
    private fun addAppInfo(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder = request.newBuilder()
        val pkgName = AppUtils2.getPackageName(BaseApplication.context)
        builder.addHeader("packageName", pkgName)
        val versionCode = AppUtils2.getVersionCode(BaseApplication.context).toString() + ""
        builder.addHeader("versionCode", versionCode)
        val channelName = AppUtils2.getChannelName(BaseApplication.context)
        builder.addHeader("channelName", channelName)
        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }

    // the system property "idphoto.server" points the app at another server
    private val BASE_URL: String
        get() {
            // Read on each access, so a property set before createRetrofit changes the base URL of
            // that Retrofit instance.
            return System.getProperty("idphoto.server") ?: "http://service.example/picture-edit/"
        }

    val client: OkHttpClient by lazy {
        buildClient()
    }

    fun evictCache() {
        // For the client built here the cast succeeds, because buildClient installs a Cache as the
        // cookie jar; any other jar is left alone.
        val cache = client.cookieJar as? Cache

        cache?.evictAll()
    }

    private val appInfoInterceptor: Interceptor
        get() = Interceptor { chain ->
            addAppInfo(chain)
        }

    private val unauthorizedInterceptor = Interceptor { chain -> checkForbidden(chain) }
    private fun checkForbidden(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // The 403 response is still returned to the caller after the login state is cleared.
        if (response.code == 403) {
            // 服务端返回 403 时清除本地登录状态
            clearLogin()
            ToastUtils.show("状态码 403")
        }
        return response
    }


    /**
     * Interceptors added with addInterceptor run outside those added with addNetworkInterceptor,
     * so the 403 check wraps a request that already carries the app headers.
     */
    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

            .addNetworkInterceptor(appInfoInterceptor)

            .addInterceptor(unauthorizedInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .cookieJar(Cache())

        return builder.build()
    }


    fun clearLogin() {

        UserManager.clearLoginState()

    }


}
