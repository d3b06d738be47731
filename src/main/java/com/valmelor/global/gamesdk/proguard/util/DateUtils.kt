package com.valmelor.global.gamesdk.proguard.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * One shared formatter, used only to compare dates in the default time zone.
 */
private val DATE_FORMAT = SimpleDateFormat("yyyyMMdd")

fun daysBetween(begin: Long, end: Long): Int {
    if (begin <= 0 || end < begin) return 0

    val c1 = Calendar.getInstance().apply {
        time = Date(begin)
    }
    val c2 = Calendar.getInstance().apply {
        time = Date(end)
    }

    // Spans crossing a calendar year give 0, not a day count.
    if (c2[Calendar.YEAR] != c1[Calendar.YEAR]) return 0

    // Calendar-day difference, e.g. Jan 30 to Feb 2 gives 33 - 30 = 3.
    return c2[Calendar.DAY_OF_YEAR] - c1[Calendar.DAY_OF_YEAR]
}

fun isSameDay(timestamp: Int): Boolean {
    if (timestamp <= 0) return false
    // The argument is Unix seconds, so it is scaled to milliseconds.
    val date = Date(timestamp * 1000L) // 秒转毫秒
    val today = Date(System.currentTimeMillis())

    // 按 yyyyMMdd 格式化后比较是否为今天
    return DATE_FORMAT.format(date) == DATE_FORMAT.format(today)
}
