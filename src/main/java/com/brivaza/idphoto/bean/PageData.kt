/*
 * One list of records plus the paging fields inherited from Page.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.Keep

@Keep
class PageData<T>(records: List<T>) : Page() {
    val records: List<T> = records
    /**
     * Copies the paging fields into a plain Page without the records.
     */
    val page: Page
        get() = Page(current, pages, size, total)

}
