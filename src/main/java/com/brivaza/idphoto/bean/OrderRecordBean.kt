/*
 * Paged result of order records: current page, page size, total count and page count, plus the
 * record and order lists.
 */
package com.brivaza.idphoto.bean

data class OrderRecordBean(
    val current: Int,
    val hitCount: Boolean,
    val optimizeCountSql: Boolean,
    val orders: List<RecordOrder>,
    val pages: Int,
    val records: List<Record>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
