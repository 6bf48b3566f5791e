package com.brivaza.idphoto.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.image.StorageUtils
import java.io.File

/**
 * Deletes the working copies left by earlier sessions: crop outputs ("clip") and the picker's
 * copies in the cache, older than a day, then stops itself.
 */
class CacheClearService : Service() {

    companion object {
        /**
         * One day in ms: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        private const val MAX_AGE = 24 * 60 * 60 * 1000L

        fun startCacheClear(context: Context) {
            context.startService(Intent(context, CacheClearService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val dirs = listOf(
            File(StorageUtils.getDirPath(this, "clip")),
            File(cacheDir, "picture_selector")
        )
        // onStartCommand runs on the main thread, so file deletion is moved off it.
        Thread {
            val before = System.currentTimeMillis() - MAX_AGE
            dirs.forEach { dir ->
                dir.listFiles()?.filter { it.isFile && it.lastModified() < before }?.forEach { it.delete() }
            }
            // stopSelf(startId) does nothing if a later start arrived, so a second request is not
            // cut short.
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }
}
