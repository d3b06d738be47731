package com.valmelor.global.gamesdk.proguard.ad

/**
 * The value is the int that a config's "adwords_id" carries.
 */
enum class AdPlatform(val value: Int) {
    NONE(0),
    GOOGLE(1),
    FACEBOOK(2);

    companion object AdPlatformResolver {
        /** Any other value resolves to NONE. */
        fun fromValue(value: Int): AdPlatform = entries.firstOrNull { it.value == value } ?: NONE
    }
}
