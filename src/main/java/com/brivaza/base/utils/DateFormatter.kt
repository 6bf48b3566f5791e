/*
 * Holds shared date formatters, each created on first use, and turns epoch milliseconds into
 * year-month-day hour:minute text.
 */
package com.brivaza.base.utils

import java.text.SimpleDateFormat
import java.util.Locale

private val chinaFormatter = SimpleDateFormat("y-M-d H:m:s", Locale.CHINA)
val YMD_FORMATTER by lazy { SimpleDateFormat("y-M-d", Locale.getDefault()) }
val YMDH_FORMATTER by lazy { SimpleDateFormat("y-M-d-H", Locale.getDefault()) }
val YMDHM_FORMATTER by lazy { SimpleDateFormat("y-M-d H:m", Locale.getDefault()) }
val TIME_FORMATTER by lazy { SimpleDateFormat() }

/**
 * Single pattern letters mean fields print without zero padding.
 */
fun formatMinute(ms: Long): String = YMDHM_FORMATTER.format(ms)
