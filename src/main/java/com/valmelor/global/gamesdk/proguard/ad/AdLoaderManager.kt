/*
 * Coordinates rewarded and interstitial ads across a Google and a Facebook loader, which are
 * created and wired in the init block. Preloading fetches a remote config for each format, stores
 * it in adsByFormat and asks every loader to load with it. Showing reads that config, picks a
 * loader through findAdapter and tells the state tracker. The two shared callback objects pass
 * load, impression and click events to the tracker and start the next preload when an ad closes.
 * All coroutines run on the main dispatcher under one supervisor job, which release cancels.
 */
package com.valmelor.global.gamesdk.proguard.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import com.valmelor.global.gamesdk.OnRewardListener
import com.valmelor.global.gamesdk.proguard.network.ApiClient
import com.valmelor.global.gamesdk.proguard.network.ParseResult
import com.valmelor.global.gamesdk.proguard.network.ResponseParser
import com.valmelor.global.gamesdk.proguard.loader.FacebookAdLoader
import com.valmelor.global.gamesdk.proguard.loader.GoogleAdLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AdLoaderManager(context: Context) : CoroutineScope {
    /**
     * A supervisor job, so one failed preload coroutine does not cancel the others; after release
     * cancels it, any later launch or async is cancelled at once.
     */
    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private val stateTracker = AdStateTracker()
    /**
     * Holds the last fetched config for each format; the show methods do nothing until a preload
     * has filled the entry.
     */
    private val adsByFormat = HashMap<AdFormat, RemoteAdConfig>(2)
    private val adaptersByPlatform = HashMap<AdPlatform, AdLoader>(2)

    private var rewardListener: OnRewardListener? = null

    /** Falls back to the other platform if the preferred adapter isn't ready. */
    private fun findAdapter(platformId: Int, type: AdFormat): AdLoader? {
        val preferred = AdPlatform.fromValue(platformId)
        val candidate = adaptersByPlatform[preferred]
        if (candidate != null) {
            val ready = when (type) {
                AdFormat.REWARDED -> candidate.isRewardVideoResourceReady()
                AdFormat.INTERSTITIAL -> candidate.isInterstitialLoaded()
                AdFormat.BANNER -> false
            }
            if (ready) return candidate
        }
        // Reached when the preferred loader is missing or not ready. It returns the other
        // platform's loader without checking it, so for BANNER, which is never ready, a GOOGLE
        // preference yields the Facebook loader.
        return adaptersByPlatform[
            if (preferred == AdPlatform.GOOGLE) AdPlatform.FACEBOOK else AdPlatform.GOOGLE
        ]
    }

    private suspend fun loadAd(type: AdFormat): RemoteAdConfig? {
        return try {
            // The format key selects the config. A parse failure or any exception ends in null, so
            // the preload callers just stop.
            val resp = ApiClient.apiService().fetchAdConfig(type.key)
            when (val result = ResponseParser.parse(resp)) {
                is ParseResult.Success -> result.value
                is ParseResult.Failure -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun preloadInterstitial() = async {
        // Skips the fetch while any loader already holds an interstitial.
        if (isInterstitialReady()) return@async
        val cfg = loadAd(AdFormat.INTERSTITIAL) ?: return@async
        adsByFormat[AdFormat.INTERSTITIAL] = cfg
        // Every loader loads from the same config, so findAdapter can later fall back to whichever
        // one finished.
        adaptersByPlatform.values.forEach { it.loadInterstitial(cfg) }
    }.start()

    private fun preloadRewarded() = async {
        if (isRewardedReady()) return@async
        val cfg = loadAd(AdFormat.REWARDED) ?: return@async
        adsByFormat[AdFormat.REWARDED] = cfg
        adaptersByPlatform.values.forEach { it.loadRewardVideoAd(cfg) }
    }.start()

    fun destroy() {
        adaptersByPlatform.values.forEach { it.destroy() }
    }

    fun showInterstitial(activity: Activity) {
        val cfg = adsByFormat[AdFormat.INTERSTITIAL] ?: return
        // If there is no config yet or no loader is found, the call silently does nothing.
        val adapter = findAdapter(cfg.platform, AdFormat.INTERSTITIAL) ?: return
        adapter.showInterstitial(activity)
        stateTracker.markShowing(AdFormat.INTERSTITIAL)
    }

    fun showRewarded(activity: Activity, listener: OnRewardListener) {
        val cfg = adsByFormat[AdFormat.REWARDED] ?: return
        val adapter = findAdapter(cfg.platform, AdFormat.REWARDED) ?: return
        // Stored before showing, so onRewardEarned from either loader can reach it; release clears
        // it.
        rewardListener = listener
        adapter.showRewardVideoAd(activity)
        stateTracker.markShowing(AdFormat.REWARDED)
    }

    fun isInterstitialReady(): Boolean =
        adaptersByPlatform.values.any { it.isInterstitialLoaded() }

    fun isRewardedReady(): Boolean =
        adaptersByPlatform.values.any { it.isRewardVideoResourceReady() }

    /**
     * Unlike destroy, this also cancels pending preloads and drops the reward listener.
     */
    fun release() {
        job.cancel()
        rewardListener = null
        adaptersByPlatform.values.forEach { it.release() }
    }

    fun startPreloading(): Job = launch {
        // After a one-second wait, the rewarded preload starts before the interstitial one; each
        // runs in its own child of the manager's job.
        delay(1000)
        preloadRewarded()
        preloadInterstitial()
    }

    // Rewarded video callbacks shared by all loaders; a closed ad triggers preloading the next one
    private val rewardedCallback = object : RewardedAdListener {
        override fun onAdLoaded(platform: AdPlatform) {
            stateTracker.markLoaded(platform.value, AdFormat.REWARDED)
        }
        override fun onAdLoadFailed(platform: AdPlatform) {
            Log.e(logTag, "$platform load ad failed.")
        }
        override fun onAdShown(platform: AdPlatform) {
            stateTracker.reportImpression(platform.value, AdFormat.REWARDED)
        }
        override fun onAdClicked(platform: AdPlatform) {
            stateTracker.reportClick(platform.value, AdFormat.REWARDED)
        }
        override fun onRewardEarned(platform: AdPlatform) {
            rewardListener?.onReward()
        }
        override fun onAdClosed(platform: AdPlatform) {
            preloadRewarded()
        }
    }

    private val interstitialCallback = object : InterstitialAdListener {
        override fun onAdLoaded(platform: AdPlatform) {
            stateTracker.markLoaded(platform.value, AdFormat.INTERSTITIAL)
        }
        override fun onAdShown(platform: AdPlatform) {
            stateTracker.reportImpression(platform.value, AdFormat.INTERSTITIAL)
        }
        override fun onAdClicked(platform: AdPlatform) {
            stateTracker.reportClick(platform.value, AdFormat.INTERSTITIAL)
        }
        override fun onAdClosed(platform: AdPlatform) {
            preloadInterstitial()
        }
    }

    companion object {
        private const val logTag = "AdLoaderManager"
    }

    /**
     * Runs after the callback properties above are initialised, which is why it sits below them;
     * placed earlier, it would hand the loaders unset listeners.
     */
    init {
        val gplay = GoogleAdLoader(context)
        gplay.setRewardListener(rewardedCallback)
        gplay.setFullScreenListener(interstitialCallback)
        gplay.initialize()

        val facebook = FacebookAdLoader(context)
        facebook.setRewardListener(rewardedCallback)
        facebook.setFullScreenListener(interstitialCallback)
        facebook.initialize()

        adaptersByPlatform[AdPlatform.GOOGLE] = gplay
        adaptersByPlatform[AdPlatform.FACEBOOK] = facebook
    }
}
