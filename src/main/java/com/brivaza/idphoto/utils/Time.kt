/*
 * Gives the current time in milliseconds, based on the Date header of an HTTP response once one
 * has been fetched and on the device clock until then. While the time is unsynced, currentTime
 * starts a background sync through autoSync. Once update has stored an offset against
 * elapsedRealtime, the result follows the monotonic clock and ignores later changes to the device
 * clock.
 */
package com.brivaza.idphoto.utils

import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import network.NetworkUtils
import com.brivaza.idphoto.base.BaseApplication
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Time {
    @Volatile private var offset = 0L
    @Volatile private var synced = false
    @Volatile private var lastSyncAttempt = 0L

    private fun update(netTime: Long) {
        // For example, a netTime of 1,000,000 at an elapsedRealtime of 40,000 gives an offset of
        // 960,000, so at 45,000 currentTime returns 1,005,000.
        offset = netTime - SystemClock.elapsedRealtime()
        synced = true
    }

    fun autoSync() {
        if (synced) return
        val now = SystemClock.elapsedRealtime()
        // Attempts start at most once every 10 seconds. forceSync also stamps lastSyncAttempt, so
        // a manual sync delays the next automatic one.
        if (now - lastSyncAttempt > 10_000) {
            lastSyncAttempt = now
            GlobalScope.launch { forceSync() }
        }
    }

    fun currentTime(): Long = if (isSynced()) {
        SystemClock.elapsedRealtime() + offset
    } else {
        autoSync()
        System.currentTimeMillis()
    }

    @Synchronized
    suspend fun forceSync(): Boolean {
        lastSyncAttempt = SystemClock.elapsedRealtime()
        return withContext(Dispatchers.IO) {
            fetchNetworkTime()?.let { netTime ->
                update(netTime)
                true
            } ?: false
        }
    }

    // 网络时间获取核心逻辑
    @WorkerThread
    private fun fetchNetworkTime(): Long? {
        val context = BaseApplication.context
        if (!NetworkUtils.isConnected(context)) {
            return null
        }
        // Up to two requests are made. A failed request waits 2 seconds before the next, including
        // after the last one, and null is returned when both fail or there is no connection.
        var counts = 0
        val maxCounts = 2
        // The setting that points the app at its server (RetrofitUtils) points this probe there too.
        val url = System.getProperty("idphoto.server")?.let { arrayOf(it, it) } ?: arrayOf("https://www.qq.com", "https://www.baidu.com")
        while (counts < maxCounts) {
            var conn: HttpURLConnection? = null
            try {
                conn = URL(url[counts]).openConnection() as HttpURLConnection
                conn.connectTimeout = 2000
                val code = conn.responseCode // 触发请求
                // getDate gives the response's Date header in milliseconds since the epoch.
                val date = conn.date
                Log.e("NetStateUtils", "isNetOnline counts: $counts=code: $code")
                conn.disconnect()
                return date
            } catch (e: Exception) {
                conn?.disconnect()
                try {
                    Thread.sleep(2000)
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }
                counts++
                Log.e("NetStateUtils", "isNetOnline false,msg=${e.message}, 第$counts 次")
            }
        }
        return null
    }

    fun isSynced() = synced
}
