/*
 * Tracks a paging cursor and builds the page to request next.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.Keep

@Keep
open class Page(
    var current: Int = 1,
    val pages: Int = 0,
    val size: Int = 30,
    val total: Int = 0
) {
    /**
     * Unlike the defaults, current is 0 and pages is 1, so hasMore returns true (0 < 1).
     */
    constructor() : this(
        0,
        1,
        30,
        0,
    )

    fun hasMore(): Boolean {
        return current < pages
    }

    fun last(): Page {
        return Page(current = current - 1, size = size)
    }

    fun next(): Page {
        // Only current and size carry over. pages becomes 0, so the result's hasMore is false.
        return Page(current = current + 1, size = size)
    }

    fun refresh(): Page {
        return Page(current = 1, size = this.size)
    }
}
