package com.valmelor.global.gamesdk.proguard.ad

/**
 * The key is the ad type the server is asked for.
 */
enum class AdFormat(val key: String) {
    REWARDED("rewarded"),
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
}
