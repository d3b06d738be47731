/*
 * Loads and shows AdMob rewarded and interstitial ads behind the AdLoader interface. The load
 * methods call the SDK's static load functions. On success they store the returned ad and set a
 * ready flag before telling the BaseAdLoader listener. Show methods check the ad and the flag,
 * attach a new FullScreenContentCallback that forwards events tagged GOOGLE, show the ad and clear
 * the flag, so each loaded ad is shown at most once. Failed rewarded loads are retried up to
 * MAX_RETRIES times, while failed interstitial loads are not.
 */
package com.valmelor.global.gamesdk.proguard.loader

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.valmelor.global.gamesdk.proguard.ad.AdLoader
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig

class GoogleAdLoader(private val context: Context) : BaseAdLoader(), AdLoader {

    /**
     * Not cleared after showing. rewardVideoReady is what stops a second show of the same ad.
     */
    private var rewardedAd: RewardedAd? = null

    private var interstitialAd: InterstitialAd? = null

    //广告是否已经准备就绪
    private var rewardVideoReady: Boolean = false

    /**
     * Cleared right after show and on a failed load. isInterstitialLoaded returns it directly.
     */
    private var interstitialAdReady = false

    //后台加载广告时的广告单元id
    private var rewardedAdUnitId: String? = null
    private var interstitialAdUnitId: String? = null

    /**
     * Counts consecutive failed rewarded loads. The first two failures retry (0 to 1, then 1 to
     * 2). On the third, 2 < 2 is false, so it resets to 0 and calls onAdLoadFailed, giving three
     * attempts at most.
     */
    private var retryCount = 0

    override fun initialize() {
        MobileAds.initialize(context)
    }

    /**
     * Nothing is released here, so the held ads and flags keep their values.
     */
    override fun destroy() {
    }

    override fun showRewardVideoAd(activity: Activity) {
        if (rewardedAd == null || !rewardVideoReady) {
            return
        }

        // The callback is set before show so that the show, click and dismiss events are caught.
        // Each show replaces it with a new one.
        rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "onAdDismissedFullScreenContent: ")
                getRewardListener()?.onAdClosed(AdPlatform.GOOGLE)
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent: ")
                getRewardListener()?.onAdShown(AdPlatform.GOOGLE)
            }

            override fun onAdImpression() {
                Log.d(TAG, "onAdImpression: ")
            }

            override fun onAdClicked() {
                Log.d(TAG, "onAdClicked: ")
                getRewardListener()?.onAdClicked(AdPlatform.GOOGLE)
            }

        }
        // The reward arrives through this lambda, which passes it to onUserEarnedReward, not
        // through the content callback.
        rewardedAd!!.show(
            activity
        ) { onUserEarnedReward(it) }

        // The flag is dropped right after show is requested, so isRewardVideoResourceReady stays
        // false until the next successful load.
        rewardVideoReady = false
    }

    /**
     * A config without a Google unit returns early, leaving the previous unit id and ad in place.
     * retryCount is not reset.
     */
    override fun loadRewardVideoAd(adConfig: RemoteAdConfig) {
        val googleAdUnit = adConfig.googleAdUnit ?: return
        rewardedAdUnitId = googleAdUnit
        requestRewardedAd(googleAdUnit)
    }

    override fun loadInterstitial(adConfig: RemoteAdConfig) {
        val googleAdUnit = adConfig.googleAdUnit ?: return
        interstitialAdUnitId = googleAdUnit

        val adRequest: AdRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            context,
            googleAdUnit,
            adRequest,
            object : InterstitialAdLoadCallback() {
                // The ad and flag are set before the listener is called, so the listener may call
                // showInterstitial straight away.
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(TAG, "插屏广告加载成功")
                    interstitialAd = ad
                    interstitialAdReady = true
                    getFullScreenListener()?.onAdLoaded(AdPlatform.GOOGLE)
                }

                // Both the ad and the flag are cleared, so isInterstitialLoaded turns false. A
                // failure is not retried and no listener is called.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e(TAG, "插屏广告加载失败，$adError")
                    interstitialAd = null
                    interstitialAdReady = false
                }
            })
    }

    override fun showInterstitial(activity: Activity) {
        if (interstitialAd != null && interstitialAdReady) {
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    Log.d(TAG, "InterstitialAd was clicked.")
                    getFullScreenListener()?.onAdClicked(AdPlatform.GOOGLE)
                }

                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "InterstitialAd dismissed fullscreen content.")
                    // The flag was already cleared when show was called, so only the reference
                    // needs dropping. The same holds on a failed show, which tells no listener.
                    interstitialAd = null
                    getFullScreenListener()?.onAdClosed(AdPlatform.GOOGLE)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG, "InterstitialAd failed to show fullscreen content.")
                    interstitialAd = null
                }

                // Interstitials report onAdShown on impression, whereas rewarded ads report it
                // when full-screen content is shown.
                override fun onAdImpression() {
                    Log.d(TAG, "InterstitialAd recorded an impression.")
                    getFullScreenListener()?.onAdShown(AdPlatform.GOOGLE)
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "InterstitialAd showed fullscreen content.")
                }
            }
            interstitialAd!!.show(activity)
            interstitialAdReady = false
        }
    }

    override fun isRewardVideoResourceReady(): Boolean {
        return rewardVideoReady
    }

    override fun isInterstitialLoaded(): Boolean {
        return interstitialAdReady
    }

    private fun onUserEarnedReward(item: RewardItem) {
        Log.d(TAG, "showRewardVideoAd: 获得奖励")
        getRewardListener()?.onRewardEarned(AdPlatform.GOOGLE)
    }

    private fun requestRewardedAd(adUnitId: String) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adUnitId,
            adRequest, object : RewardedAdLoadCallback() {
            // A retry reloads with the rewardedAdUnitId field, which a later loadRewardVideoAd may
            // have changed, not with this call's adUnitId.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.e(TAG, "onAdFailedToLoad: 广告加载失败. " + loadAdError.message)
                //重试激励视频
                if (retryCount < MAX_RETRIES && rewardedAdUnitId != null) {
                    retryCount++
                    requestRewardedAd(rewardedAdUnitId!!)
                } else {
                    retryCount = 0
                    getRewardListener()?.onAdLoadFailed(AdPlatform.GOOGLE)
                }
            }

            // The counter is reset on success, so the next run of failures again gets the full
            // number of retries.
            override fun onAdLoaded(ad: RewardedAd) {
                Log.d(TAG, "onAdLoaded: 激励视频广告加载成功")
                retryCount = 0

                rewardVideoReady = true
                rewardedAd = ad
                getRewardListener()?.onAdLoaded(AdPlatform.GOOGLE)
            }
        })
    }

    companion object {
        private const val TAG = "GoogleAdLoader"
        private const val testAdUnitId = "ca-app-pub-3940256099942544/1033173712"

        private const val MAX_RETRIES = 2
    }
}
