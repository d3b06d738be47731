/*
 * Wraps an AdMob banner view whose listener, ad unit and size are all set in the init block, so
 * load only has to send a default AdRequest. Clicks and impressions go to a private AdStateTracker
 * under the GOOGLE platform and BANNER format. Loads, failures, opens and closes are only logged.
 */
package com.valmelor.global.gamesdk.proguard.banner

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.valmelor.global.gamesdk.proguard.ad.AdFormat
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.AdStateTracker

class GoogleBannerAd(context: Context, adUnitId: String) : BannerAd {
    private val statsReporter: AdStateTracker = AdStateTracker()

    /**
     * Property initializers and the init block run in source order, so adView and statsReporter
     * exist before init attaches the listener that uses them.
     */
    private val adView: AdView = AdView(context)

    override fun getView() = adView
    override fun load() {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun destroy() {
        adView.destroy()
    }

    init {
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                Log.d(TAG, "onAdClicked: ")
                statsReporter.reportClick(AdPlatform.GOOGLE.value, AdFormat.BANNER)
            }

            override fun onAdClosed() {
                Log.d(TAG, "onAdClosed: ")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.e(TAG, "onAdFailedToLoad: ${loadAdError.message}")
            }

            override fun onAdImpression() {
                Log.d(TAG, "onAdImpression: ")
                statsReporter.reportImpression(AdPlatform.GOOGLE.value, AdFormat.BANNER)
            }

            override fun onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ")
            }

            override fun onAdOpened() {
                Log.d(TAG, "onAdOpened: ")
            }
        }
        // The ad unit and size must be in place before loadAd is called, and the constructor sets
        // both.
        adView.adUnitId = adUnitId
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
    }

    companion object {
        private const val TAG = "GoogleBannerAd"
    }
}
