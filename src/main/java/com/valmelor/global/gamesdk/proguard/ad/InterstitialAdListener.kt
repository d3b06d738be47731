/*
 * Interstitial ad events that a loader reports, each tagged with its platform.
 */
package com.valmelor.global.gamesdk.proguard.ad

interface InterstitialAdListener {
    fun onAdLoaded(platform: AdPlatform)
    fun onAdShown(platform: AdPlatform)
    fun onAdClicked(platform: AdPlatform)
    fun onAdClosed(platform: AdPlatform)
}
