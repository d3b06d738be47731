/*
 * Writes messages to the Android log under one shared tag at debug, info, warn or error level. The
 * constant flag turns every call into a no-op when false.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.util.Log

private const val TAG = "XK-SDK"

private const val enabled: Boolean = true

fun debug(message: String) {
    if (!enabled) return
    Log.d(TAG, message)
}

fun info(message: String) {
    if (!enabled) return
    Log.i(TAG, message)
}

fun warn(message: String) {
    if (!enabled) return
    Log.w(TAG, message)
}

fun error(message: String, tr: Throwable? = null) {
    if (!enabled) return
    if (tr != null) {
        Log.e(TAG, message, tr)
    } else {
        Log.e(TAG, message)
    }
}

fun logError(message: String) {
    error(message)
}
