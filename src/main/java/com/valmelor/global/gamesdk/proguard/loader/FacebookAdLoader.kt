/*
 * Loads and shows Audience Network rewarded videos and interstitials behind the AdLoader
 * interface. Each load takes the Facebook placement from a RemoteAdConfig, destroys the ad held
 * before, builds a new one and starts loading. SDK callbacks are forwarded, tagged FACEBOOK, to
 * the listeners kept by BaseAdLoader. Show methods act only when the held ad reports it is loaded
 * and not invalidated. Failed rewarded loads are retried up to MAX_RETRIES times, while
 * interstitial failures are only logged.
 */
package com.valmelor.global.gamesdk.proguard.loader

import android.app.Activity
import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.valmelor.global.gamesdk.proguard.ad.AdLoader
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig

class FacebookAdLoader(private val context: Context) : BaseAdLoader(),AdLoader {

    /**
     * Kept so that a retry from the error callback can reload with the placement of the latest
     * load call.
     */
    private var rewardedPlacementId: String? = null

    private var interstitialPlacementId: String? = null

    private var rewardedVideoAd: RewardedVideoAd? = null

    private var interstitialAd: InterstitialAd? = null

    /**
     * Counts consecutive failed rewarded loads. With MAX_RETRIES of 2, the first failure moves it
     * from 0 to 1 and retries, and the second moves it from 1 to 2 and retries. On the third
     * failure 2 < 2 is false, so it resets to 0 and reports onAdLoadFailed, giving at most three
     * attempts.
     */
    private var retryCount = 0

    override fun initialize() {
        Log.d(TAG, "initialize facebook AudienceNetwork Ad sdk.")
        AdSettings.turnOnSDKDebugger(context)
        // The init result is only logged. Loads are not held back until initialization finishes.
        AudienceNetworkAds.buildInitSettings(context)
            .withInitListener(::logInitResult)
            .initialize()
    }

    /**
     * Nulling both ads makes the ready checks return false afterwards. The listeners stay set
     * until BaseAdLoader.release.
     */
    override fun destroy() {
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null

        interstitialAd?.destroy()
        interstitialAd = null
    }

    /**
     * The activity is not used. If the video is not ready, nothing happens and no listener is
     * told.
     */
    override fun showRewardVideoAd(activity: Activity) {
        if (isRewardVideoResourceReady()) {
            rewardedVideoAd?.show()
        }
    }

    /**
     * With no Facebook unit in the config, the elvis returns before assigning, so the previous
     * placement and ad remain. retryCount is not reset here.
     */
    override fun loadRewardVideoAd(adConfig: RemoteAdConfig) {
        rewardedPlacementId = adConfig.facebookAdUnit ?: return
        requestRewardedVideo(rewardedPlacementId!!)
    }

    override fun loadInterstitial(adConfig: RemoteAdConfig) {
        val facebookAdUnit = adConfig.facebookAdUnit ?: return
        interstitialPlacementId = facebookAdUnit

        // A new InterstitialAd is built on every call, and the one held before is destroyed. It is
        // stored right after loadAd, so isInterstitialLoaded reports false until loading completes.
        interstitialAd?.destroy()
        val ad = InterstitialAd(context, facebookAdUnit)

        val loadAdConfig = ad.buildLoadAdConfig()
            .withAdListener(object : InterstitialAdListener {
                // Clearing the field once the ad is shown makes isInterstitialLoaded false, so a
                // second show is refused until the next load. The ad itself is destroyed on
                // dismissal.
                override fun onInterstitialDisplayed(ad: Ad?) {
                    Log.d(TAG, "onInterstitialDisplayed: ")
                    interstitialAd = null
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    Log.d(TAG, "onInterstitialDismissed: ")
                    ad?.destroy()
                    getFullScreenListener()?.onAdClosed(AdPlatform.FACEBOOK)
                }

                override fun onError(ad: Ad?, error: AdError) {
                    Log.e(TAG, "onError: 插屏广告加载失败，" + error.errorMessage)
                }

                override fun onAdLoaded(ad: Ad?) {
                    Log.d(TAG, "onAdLoaded: 插屏广告加载成功")
                    getFullScreenListener()?.onAdLoaded(AdPlatform.FACEBOOK)
                }

                override fun onAdClicked(ad: Ad?) {
                    Log.d(TAG, "onAdClicked: ")
                    getFullScreenListener()?.onAdClicked(AdPlatform.FACEBOOK)
                }

                override fun onLoggingImpression(ad: Ad?) {
                    Log.d(TAG, "onLoggingImpression: ")
                    getFullScreenListener()?.onAdShown(AdPlatform.FACEBOOK)
                }
            })
            .build()
        ad.loadAd(loadAdConfig)
        interstitialAd = ad
    }

    override fun showInterstitial(activity: Activity) {
        if (isInterstitialLoaded()) {
            interstitialAd?.show()
        }
    }

    override fun isRewardVideoResourceReady(): Boolean {
        // The return inside run leaves the whole function with true. A null ad, or one not yet
        // loaded or already invalidated, falls through to false.
        rewardedVideoAd?.run {
            if (isAdLoaded && !isAdInvalidated) {
                return true
            }
        }
        return false
    }

    override fun isInterstitialLoaded(): Boolean {
        interstitialAd?.run {
            if (isAdLoaded && !isAdInvalidated) {
                return true
            }
        }
        return false
    }

    /**
     * @param adUnitId 激励视频广告的广告单元id，因为facebook在加载广告失败后需要自动重试，所以需要保存广告单元id
     * 广告加载失败的时候会回调此函数
     */
    private fun requestRewardedVideo(adUnitId: String) {
        // Each attempt destroys the held RewardedVideoAd and replaces it with a new one.
        rewardedVideoAd?.destroy()
        val videoAd = RewardedVideoAd(context, adUnitId)

        val adListener = object : RewardedVideoAdListener {
            override fun onError(ad: Ad?, error: AdError?) {
                Log.e(TAG, "Facebook ad load failed, errorCode=" + error?.errorCode + " , errorMsg=" + error?.errorMessage)
                // A retry builds a fresh ad through a nested call. It uses the stored placement,
                // not the id this attempt was made with.
                if (retryCount < MAX_RETRIES && rewardedPlacementId != null) {
                    retryCount++
                    requestRewardedVideo(rewardedPlacementId!!)
                } else {
                    retryCount = 0
                    getRewardListener()?.onAdLoadFailed(AdPlatform.FACEBOOK)
                }

            }

            override fun onAdLoaded(ad: Ad?) {
                Log.d(TAG, "激励视频广告加载成功")
                retryCount = 0
                getRewardListener()?.onAdLoaded(AdPlatform.FACEBOOK)
            }

            override fun onAdClicked(ad: Ad?) {
                Log.d(TAG, "onAdClicked: ")
                getRewardListener()?.onAdClicked(AdPlatform.FACEBOOK)
            }

            override fun onLoggingImpression(ad: Ad?) {
                Log.d(TAG, "onLoggingImpression: ")
                getRewardListener()?.onAdShown(AdPlatform.FACEBOOK)
            }

            override fun onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed: ")
                getRewardListener()?.onAdClosed(AdPlatform.FACEBOOK)
            }

            // The reward is signalled on completion, separately from onRewardedVideoClosed.
            override fun onRewardedVideoCompleted() {
                Log.d(TAG, "onRewardedVideoCompleted: ")
                getRewardListener()?.onRewardEarned(AdPlatform.FACEBOOK)
            }
        }

        val loadAdConfig = videoAd.buildLoadAdConfig()
            .withFailOnCacheFailureEnabled(true)
            .withAdListener(adListener)
            .build()
        videoAd.loadAd(loadAdConfig)
        // Stored after loadAd, but the ready check reads isAdLoaded, so it stays false until the
        // SDK finishes loading.
        rewardedVideoAd = videoAd
    }

    companion object {
        private const val TAG = "FacebookAdLoader"

        //最大重试次数
        private const val MAX_RETRIES = 2

        /**
         * Referenced as ::logInitResult in initialize, and only logs the SDK's message.
         */
        private fun logInitResult(result: AudienceNetworkAds.InitResult) {
            Log.d(TAG, "initialize: " + result.getMessage())
        }
    }
}
