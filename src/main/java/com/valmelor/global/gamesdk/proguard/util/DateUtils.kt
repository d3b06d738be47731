package com.valmelor.global.gamesdk.proguard.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {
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

        // Calendar-day difference, e.g. Jan 30 to Feb 2 gives 33 - 30 = 3. Each year crossed adds
        // the days of the year it leaves, so Dec 31 to Jan 1 gives 1 - 365 + 365 = 1.
        var days = c2[Calendar.DAY_OF_YEAR] - c1[Calendar.DAY_OF_YEAR]
        while (c1[Calendar.YEAR] < c2[Calendar.YEAR]) {
            days += c1.getActualMaximum(Calendar.DAY_OF_YEAR)
            c1.add(Calendar.YEAR, 1)
        }
        return days
    }

    fun isSameDay(timestamp: Int): Boolean {
        if (timestamp <= 0) return false
        // The argument is Unix seconds, so it is scaled to milliseconds.
        val date = Date(timestamp * 1000L) // 秒转毫秒
        val today = Date(System.currentTimeMillis())

        // 按 yyyyMMdd 格式化后比较是否为今天
        return DATE_FORMAT.format(date) == DATE_FORMAT.format(today)
    }
}
