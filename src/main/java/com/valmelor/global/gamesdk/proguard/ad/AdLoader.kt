package com.valmelor.global.gamesdk.proguard.ad

import android.app.Activity

/**
 * One ad platform's rewarded and interstitial ads, as AdLoaderManager drives them.
 */
interface AdLoader {
    fun initialize()

    fun loadRewardVideoAd(adConfig: RemoteAdConfig)

    fun isRewardVideoResourceReady(): Boolean

    fun showRewardVideoAd(activity: Activity)

    fun loadInterstitial(adConfig: RemoteAdConfig)

    fun isInterstitialLoaded(): Boolean

    fun showInterstitial(activity: Activity)

    fun destroy()

    /** Drops the listeners, so that no callback reaches a released owner. */
    fun release()
}
