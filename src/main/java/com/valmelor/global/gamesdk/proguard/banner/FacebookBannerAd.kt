/*
 * Wraps an Audience Network banner view of the BANNER_HEIGHT_50 size and acts as its own load
 * listener. Load and error events are only logged. Clicks and impressions are reported to a
 * private AdStateTracker under the FACEBOOK platform and BANNER format.
 */
package com.valmelor.global.gamesdk.proguard.banner

import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.valmelor.global.gamesdk.proguard.ad.AdFormat
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.AdStateTracker

class FacebookBannerAd(context: Context, placementId: String) : BannerAd,
    AdListener {
    /**
     * Assigned in the init block at construction, so getView returns a view before load is called.
     */
    private val adView: AdView
    private val statsReporter: AdStateTracker = AdStateTracker()

    override fun getView() = adView

    override fun load() {

        // The listener is attached through the load config on every load, not once on the view.
        val loadAdConfig = adView.buildLoadAdConfig()
            .withAdListener(this)
            .build()
        adView.loadAd(loadAdConfig)
    }

    override fun destroy() {
        adView.destroy()
    }

    override fun onError(ad: Ad?, error: AdError) {
        Log.e(TAG, "onError: ${error.errorMessage}", )
    }

    override fun onAdLoaded(ad: Ad) {
        Log.d(TAG, "onAdLoaded: ")
    }

    override fun onAdClicked(ad: Ad) {
        Log.d(TAG, "onAdClicked: ")
        statsReporter.reportClick(AdPlatform.FACEBOOK.value, AdFormat.BANNER)
    }

    override fun onLoggingImpression(ad: Ad) {
        Log.d(TAG, "onLoggingImpression: ")
        statsReporter.reportImpression(AdPlatform.FACEBOOK.value, AdFormat.BANNER)
    }


    companion object {
        private const val TAG = "FacebookBannerAd"
    }

    init {
        adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
    }
}
