/*
 * Reports device identity strings: the brand, the model with its OS release, the system ANDROID_ID
 * and the default WebView user agent. Both identifiers are looked up in the in-memory cache first,
 * then in Prefs, and only then from the system. A value fetched from the system is written back to
 * Prefs and to memory, so later calls and later launches reuse it.
 */
package com.valmelor.global.gamesdk.proguard.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings

private const val ANDROID_ID_KEY = "ANDROID_ID"
private const val USER_AGENT_KEY = "USER_AGENT"

// 静态内存缓存
private var cachedUserAgent: String? = null

// 静态内存缓存
private var cachedAndroidId: String? = null

fun getBrand(): String {
    return Build.BRAND
}

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String {
    return cachedAndroidId ?: run {
        // 从 Prefs 读取，不存在时为 null
        var androidId = Prefs.getString(ANDROID_ID_KEY)
        if (androidId == null) {
            // 获取系统 ANDROID_ID
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            Prefs.putString(ANDROID_ID_KEY, androidId)
            cachedAndroidId = androidId
        }

        androidId
    }
}

/**
 * 获取设备型号和 Android 版本信息。
 * 格式: "MODEL(VERSION)"，例如 "Pixel 6(13)"
 */
fun getModelAndOs(): String {
    return "${Build.MODEL}(${Build.VERSION.RELEASE})"
}

fun getUserAgent(context: Context): String? {
    return cachedUserAgent ?: run {
        var userAgent = Prefs.getString(USER_AGENT_KEY)
        // If the lookup throws, userAgent stays null. Nothing is stored, null is returned, and the
        // next call tries the system again.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context)
                if (userAgent.isNullOrEmpty()) userAgent = "OkHttp" // 空则用默认值
            } catch (_: Exception) {
            }
            if (userAgent != null) {
                Prefs.putString(USER_AGENT_KEY, userAgent)
                cachedUserAgent = userAgent
            }
        }
        userAgent
    }
}
