/*
 * Fetches network time from the HTTP Date header of public sites and limits how often it is
 * refetched. fetchNetworkDate blocks, so sync runs it on Dispatchers.IO while holding a mutex.
 * Concurrent callers queue on that mutex, and after a success any call within ten seconds returns
 * true at once.
 */
package com.brivaza.base.utils

import android.content.Context
import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.base.AppContext
import app.util.Logger
import network.NetworkUtils
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object Time {

    val logger = Logger.create("Time", false)

    /**
     * Set only after a successful fetch; gates the ten-second shortcut in sync.
     */
    private var synced = false
    /**
     * The elapsedRealtime of the last attempt, whether or not it succeeded.
     */
    private var lastSyncTime = 0L

    private val syncMutex = Mutex()

    /**
     * 获取时间
     */
    @WorkerThread
    fun fetchNetworkDate(context: Context): Long? {
        // When offline, returns null at once without trying any site.
        if (!NetworkUtils.isConnected(context)) return null
        val urlList = arrayOf(
            "https://www.qq.com",
            "https://www.baidu.com",
        )
        for (i in 0..1) {
            var conn: HttpURLConnection? = null
            try {
                val url = URL(urlList[i])
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 2000
                // Reading responseCode sends the request; any status, including errors, counts as
                // an answer, and only exceptions move on to the next site.
                val code = conn.responseCode
                // 获取网络时间戳
                return conn.date.also {
                    logger.log("isNetOnline counts: $i=code: $code")
                    conn.disconnect()
                }
            } catch (e: Exception) {
                conn?.disconnect()
                try {
                    // Pauses 2 s before the next site; after the last site this only delays the
                    // null return.
                    Thread.sleep(2_000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                logger.log("isNetOnline false,msg=${e.message}, 第${i + 1} 次")
            }
        }
        return null
    }

    private fun update(date: Long) {
        val realTime = SystemClock.elapsedRealtime()
        synced = true
    }

    /**
     * 同步网络时间
     */
    suspend fun sync(): Boolean {
        // 互斥保护
        syncMutex.withLock {
            val currentElapsed = SystemClock.elapsedRealtime()
            val timeSinceLastSync = currentElapsed - lastSyncTime
            // 最小间隔保护（10秒内重复同步直接返回成功）
            if (synced && timeSinceLastSync < 10_000) {
                return true
            }
            // Stamped before fetching, so the gap counts from the start of the attempt.
            lastSyncTime = SystemClock.elapsedRealtime()
            return withContext(Dispatchers.IO) {
                fetchNetworkDate(AppContext.context)?.let { networkTime ->
                    update(networkTime)
                    true
                } ?: false
            }
        }
    }

    suspend fun autoSync() {
        sync()
    }

}
