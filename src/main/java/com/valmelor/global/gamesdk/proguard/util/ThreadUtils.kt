/*
 * Tells whether the calling thread is the one running the main looper.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.os.Looper

fun isMainThread(): Boolean {

    return Looper.getMainLooper().thread === Thread.currentThread()

}
