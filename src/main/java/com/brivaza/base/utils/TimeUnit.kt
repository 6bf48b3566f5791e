/*
 * Time units with display names, numeric codes and English names, each converting counts to
 * milliseconds. Fixed units derive from the unit before them, and MONTH uses the length of the
 * current calendar month.
 */
package com.brivaza.base.utils

import java.util.Calendar

enum class TimeUnit(val displayName: String, val value: Int, val enName: String) {
    UNKNOW("未知", -1, "none") {
        override fun toMs(): Long = 0
    },
    MS("毫秒", 0, "ms") {
        override fun toMs(): Long {
            return 1L
        }
    },
    SECOND("秒", 1, "second") {
        override fun toMs(): Long {
            return 1000L
        }
    },
    MINUTE("分钟", 2, "minute") {
        private val mValue = 1000L * 60
        override fun toMs(): Long {
            return mValue
        }
    },
    HOUR("小时", 3, "hour") {
        // Reads MINUTE during enum initialization, so MINUTE must be declared before HOUR; the
        // same holds for DAY and WEEK.
        private val mValue = MINUTE.toMs() * 60
        override fun toMs(): Long {
            return mValue
        }
    },
    DAY("天", 4, "day") {
        private val mValue = HOUR.toMs() * 24
        override fun toMs(): Long {
            return mValue
        }
    },
    WEEK("周", 5, "week") {
        private val mValue = DAY.toMs() * 7
        override fun toMs(): Long {
            return mValue
        }
    },
    MONTH("月", 6, "month") {
        override fun toMs(): Long {
            // 考虑不同月份天数不一致，进行转化
            val calendar = Calendar.getInstance()
            calendar.apply {
                // Move to next month, set its first day, then step back one day: the result is the
                // current month's last date. In a 30-day month this gives 30 × 86_400_000 =
                // 2_592_000_000 ms.
                add(Calendar.MONTH, 1)
                set(Calendar.DAY_OF_MONTH, 1)
                add(Calendar.DATE, -1)
            }
            val daysOfMonth = calendar[Calendar.DATE]
            return DAY.toMs() * daysOfMonth
        }
    };

    abstract fun toMs(): Long

    fun toMs(count: Int) = toMs() * count

    /**
     * The fractional result truncates: MINUTE.toMs(1.5) = 90_000 and SECOND.toMs(0.0015) = 1.
     */
    fun toMs(count: Double) = (toMs() * count).toLong()

    companion object

}
