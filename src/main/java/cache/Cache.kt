/*
 * Keeps cookies in one list that all three methods lock on the instance. OkHttp hands each
 * response's cookies to saveFromResponse and asks loadForRequest for the ones matching each
 * request's URL.
 */
package cache

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * In-memory cookie jar: keeps the server's session cookie between calls; evictAll() forgets it.
 */
class Cache : CookieJar {
    private val cookies = ArrayList<Cookie>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            // A new cookie replaces any stored cookie with the same name, domain and path. An
            // expired one is not added, so resending a cookie already expired deletes it.
            this.cookies.removeAll {
                it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path
            }
            if (cookie.expiresAt > System.currentTimeMillis()) {
                this.cookies.add(cookie)
            }
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies are pruned on every request.
        cookies.removeAll { it.expiresAt <= now }
        return cookies.filter { it.matches(url) }
    }

    @Synchronized
    fun evictAll() {
        cookies.clear()
    }
}
