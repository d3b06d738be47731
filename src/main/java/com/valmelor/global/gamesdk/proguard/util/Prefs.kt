/*
 * Wraps one private SharedPreferences file with typed getters and setters. The file is opened on
 * first use through the lazy loader, so AppContext must be ready before any call. Writes go
 * through apply, which updates memory at once and disk in the background. Missing keys read as
 * false, 0, 0L or null, or as the caller's default in getBooleanOrDefault.
 */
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

    fun putInt(key: String, value: Int) {
        getPrefs().edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        getPrefs().edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String) {
        getPrefs().edit().putString(key, value).apply()
    }

    fun contains(key: String): Boolean {
        return getPrefs().contains(key)
    }

    fun getBooleanOrDefault(key: String, defValue: Boolean): Boolean {
        return getPrefs().getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        getPrefs().edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return getPrefs().getBoolean(key, false)
    }

    fun getInt(key: String): Int {
        return getPrefs().getInt(key, 0)
    }

    fun getLong(key: String): Long {
        return getPrefs().getLong(key, 0L)
    }

    /**
     * A missing key reads as an empty string, unlike getString, which returns null.
     */
    fun getStringOrEmpty(key: String): String {
        return getPrefs().getString(key, null) ?: ""
    }

    fun getString(key: String): String? {
        return getPrefs().getString(key, null)
    }

}
