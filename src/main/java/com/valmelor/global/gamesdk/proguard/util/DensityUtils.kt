/*
 * Converts dp and sp values to whole pixels using system display metrics read once when the file
 * loads; adding 0.5 before truncating rounds, so 1.5 px becomes 2.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.content.res.Resources

private val density: Float =
    Resources.getSystem().displayMetrics.density
private val scaledDensity: Float =
    Resources.getSystem().displayMetrics.scaledDensity

fun dpToPx(dp: Float): Int {
    return (dp * density + 0.5f).toInt()
}

fun dpToPx(dp: Int): Int {
    return dpToPx(dp.toFloat())
}

fun spToPx(sp: Float): Int {
    return (sp * scaledDensity + 0.5f).toInt()
}

fun spToPx(sp: Int): Int {
    return spToPx(sp.toFloat())
}
