package com.brivaza.idphoto

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Test helpers: the server from stubs/ on a free port of 127.0.0.1, and waiting for the app's background work. */
object TestApp {
    private var server: StubServer? = null

    /** Starts the server once and points the app at it (the `idphoto.server` setting). */
    fun serve(): StubServer {
        val s = server ?: StubServer.start(0).also { server = it }
        System.setProperty("idphoto.server", s.baseUrl())
        return s
    }

    /**
     * UserManager's LiveData is static: a value posted but not delivered before the looper resets between tests
     * would stop every later post; test classes run this after each test.
     */
    fun drain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (network calls run on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
