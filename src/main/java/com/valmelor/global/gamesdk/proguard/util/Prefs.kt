package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.SharedPreferences
import com.valmelor.global.gamesdk.proguard.app.AppContext

object Prefs {
    private const val PREFS_NAME = "xk_preferences"

    // 延迟加载的 SharedPreferences
    private val prefsLazy: Lazy<SharedPreferences> = lazy(PrefsLoader)

    private object PrefsLoader : () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    private fun getPrefs(): SharedPreferences {
        return prefsLazy.value
    }

    /**
     * All writes use apply(): the value is visible in memory at once and written to disk
     * asynchronously.
     */
    fun putInt(key: String, value: Int) {
        val prefs = getPrefs()
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        val prefs = getPrefs()
        prefs.edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String) {
        val prefs = getPrefs()
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Tells a missing key apart from a stored default like 0 or false.
     */
    fun contains(key: String): Boolean {
        val prefs = getPrefs()
        return prefs.contains(key)
    }

    fun getBooleanOrDefault(key: String, defValue: Boolean): Boolean {
        val prefs = getPrefs()
        return prefs.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        val prefs = getPrefs()
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean {
        val prefs = getPrefs()
        return prefs.getBoolean(key, false)
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun getInt(key: String): Int {
        val prefs = getPrefs()
        return prefs.getInt(key, 0)
    }

    fun getLong(key: String): Long {
        val prefs = getPrefs()
        return prefs.getLong(key, 0L)
    }

    /**
     * A missing key reads as an empty string, unlike getString, which returns null.
     */
    fun getStringOrEmpty(key: String): String {
        val prefs = getPrefs()
        return prefs.getString(key, null) ?: ""
    }

    fun getString(key: String): String? {
        val prefs = getPrefs()
        return prefs.getString(key, null)
    }

}
