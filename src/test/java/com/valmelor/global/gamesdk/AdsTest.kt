/*
 * Robolectric tests of the ad path. Some tests drive the whole activity against a local GameServer
 * that serves each test's ad config JSON; others drive AdLoaderManager, the loaders and BannerAd
 * directly. Each test first clears SDK state through resetSdk, and any server it started is
 * stopped in stopServer. The assertions read the log tags written by the SDK and by the ad
 * libraries. Tests wait with idleUntil or settle, because loads and callbacks reach the main
 * looper only after network round-trips.
 */
package com.valmelor.global.gamesdk

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.facebook.ads.FullScreenAd
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.valmelor.global.gamesdk.proguard.ad.AdLoaderManager
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig
import com.valmelor.global.gamesdk.proguard.ad.RewardedAdListener
import com.valmelor.global.gamesdk.proguard.app.AppContext
import com.valmelor.global.gamesdk.proguard.banner.BannerAd
import com.valmelor.global.gamesdk.proguard.banner.FacebookBannerAd
import com.valmelor.global.gamesdk.proguard.banner.GoogleBannerAd
import com.valmelor.global.gamesdk.proguard.loader.FacebookAdLoader
import com.valmelor.global.gamesdk.proguard.loader.GoogleAdLoader
import com.valmelor.global.gamesdk.proguard.network.ApiResponse
import com.valmelor.global.gamesdk.proguard.network.ParseResult
import com.valmelor.global.gamesdk.proguard.network.ResponseParser
import com.valmelor.global.gamesdk.widget.BannerAdView
import gameserver.GameServer
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.PlatformMethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * This is lateinit because only the tests that call launch or preloadedManager start a server;
     * the isInitialized check keeps stopServer from throwing in the other tests.
     */
    private lateinit var server: GameServer

    @After
    fun stopServer() {
        if (::server.isInitialized) server.stop()
    }

    /**
     * resetSdk and startServer run before the activity is built, so the activity's GameSdk.init
     * preloads against this server.
     */
    private fun launch(adConfigJson: String? = null): AppActivity {
        resetSdk()
        server = startServer(adConfigJson)
        return Robolectric.buildActivity(AppActivity::class.java).setup().get()
    }

    @Test
    fun rewardedAdRewardReachesTheScriptOnTheGlThread() {
        launch()
        // Right after launch no rewarded ad has loaded, so the bridge answers with a toast instead
        // of an ad.
        PlatformMethodChannel.showRewardVideoAd(3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ads are not ready yet!", ShadowToast.getTextOfLatestToast())

        idleUntil { GameSdk.isRewardVideoAdReady() }
        PlatformMethodChannel.showRewardVideoAd(3)
        idleUntil { logs("Cocos2dxJsBridge").isNotEmpty() }
        // The argument passed to showRewardVideoAd comes back in the adpalyover call, which is
        // evaluated on the GL thread once the reward is earned.
        assertEquals(listOf("evalString on GLThread: cc.app.COM.adpalyover(3)"), logs("Cocos2dxJsBridge"))
        assertTrue(logs("GoogleAdLoader").contains("onAdShowedFullScreenContent: "))
        // a reward is no click
        assertFalse(logs("XK-SDK").any { it.startsWith("ad click") })
    }

    @Test
    fun interstitialShowsOnceLoadedAndItsCloseStartsTheNextPreload() {
        launch()
        // This check runs before any load can finish, so it shows the not-ready answer.
        assertFalse(PlatformMethodChannel.isInterstitialAdReady())
        idleUntil { PlatformMethodChannel.isInterstitialAdReady() }

        PlatformMethodChannel.showInterstitialAd()
        idleUntil { logs("FacebookAdLoader").contains("onInterstitialDismissed: ") }
        // Closing the interstitial sends a second config request for "interstitial"; a count of
        // two together with ready again shows the next ad was preloaded.
        idleUntil { server.received.count { it["type"] == "interstitial" } == 2 && GameSdk.isInterstitialAdReady() }
    }

    @Test
    fun bannerViewAddsTheConfiguredBannerReportsItAndDestroysItOnDetach() {
        val activity = launch()
        val bannerView = BannerAdView(activity)
        activity.setContentView(bannerView)
        // The impression line has the form that AdStateTracker.record builds, and it shows a
        // Google banner was chosen from the config.
        idleUntil { logs("XK-SDK").contains("ad impression: format=BANNER platform=GOOGLE") }
        assertTrue(bannerView.getChildAt(0) is com.google.android.gms.ads.AdView)

        // The click is recorded synchronously, so the assertion needs no idling first.
        bannerView.getChildAt(0).performClick()
        assertTrue(logs("XK-SDK").contains("ad click: format=BANNER platform=GOOGLE"))
        (bannerView.parent as ViewGroup).removeView(bannerView)
        // Removing the view from its parent destroys the platform banner, which logs one
        // "destroyed" entry under AdView.
        assertEquals(listOf("destroyed"), logs("AdView"))

        // attached again, it shows a new banner in place of the destroyed one
        activity.setContentView(bannerView)
        // Waiting for a second impression tells the new banner apart from the first one.
        idleUntil { logs("XK-SDK").count { it == "ad impression: format=BANNER platform=GOOGLE" } == 2 }
        assertEquals(1, bannerView.childCount)
        assertTrue(bannerView.getChildAt(0) is com.google.android.gms.ads.AdView)
    }

    @Test
    fun fullScreenAdsReportTheirLoadsAsLoadsAndOnlyATapAsAClick() {
        // Facebook serves the rewarded ad and Google the interstitial, so each format's events
        // carry a different platform.
        val manager = preloadedManager("""{"rewarded": {"adwords_id": 2, "facebookAdUnitId": "placement"},
            "interstitial": {"adwords_id": 1, "googleAdUnitId": "unit"}}""")
        // no next ad loads once these are closed
        server.stop()

        // Reflection reaches the private ad objects, so the test can fire their callbacks
        // directly.
        val loaders = manager.field("adaptersByPlatform") as Map<*, *>
        val rewardedAd = loaders[AdPlatform.FACEBOOK]!!.field("rewardedVideoAd") as RewardedVideoAd
        val interstitialAd = loaders[AdPlatform.GOOGLE]!!.field("interstitialAd") as InterstitialAd
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        manager.showRewarded(activity) {}
        manager.showInterstitial(activity)
        // the user taps each ad while it shows; the rewarded one is watched to its end
        (rewardedAd.field("listener", FullScreenAd::class.java) as RewardedVideoAdListener).onAdClicked(rewardedAd)
        interstitialAd.fullScreenContentCallback.onAdClicked()
        settle()

        // Sorting keeps the comparison independent of callback order; it expects exactly one load
        // and one click per format.
        assertEquals(listOf(
            "ad click: format=INTERSTITIAL platform=GOOGLE", "ad click: format=REWARDED platform=FACEBOOK",
            "ad loaded: format=INTERSTITIAL platform=GOOGLE", "ad loaded: format=REWARDED platform=FACEBOOK"
        ), logs("XK-SDK").filter { it.startsWith("ad loaded") || it.startsWith("ad click") }.sorted())
    }

    /** An ad manager of the test's own, against the server stand-in, with both formats preloaded. */
    private fun preloadedManager(adConfigJson: String? = null): AdLoaderManager {
        resetSdk()
        server = startServer(adConfigJson)
        val context = RuntimeEnvironment.getApplication()
        // No activity runs GameSdk.init here, so the context is handed to AppContext directly.
        AppContext.accept(context)
        return AdLoaderManager(context).also {
            it.startPreloading()
            // The manager is returned only once both formats are ready, so each caller starts from
            // loaded ads.
            idleUntil { it.isRewardedReady() && it.isInterstitialReady() }
        }
    }

    /**
     * getDeclaredField sees only fields declared on the given class itself, not inherited ones,
     * hence the owner parameter.
     */
    private fun Any.field(name: String, owner: Class<*> = javaClass) =
        owner.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun bannerPlatformFollowsTheConfigAndNoneHasNoBanner() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(BannerAd.createBannerAd(context, RemoteAdConfig(AdPlatform.GOOGLE.value, "unit", "placement")) is GoogleBannerAd)
        assertTrue(BannerAd.createBannerAd(context, RemoteAdConfig(AdPlatform.FACEBOOK.value, "unit", "placement")) is FacebookBannerAd)
        // A platform value other than GOOGLE or FACEBOOK throws IllegalStateException instead of
        // giving a banner.
        assertTrue(runCatching { BannerAd.createBannerAd(context, RemoteAdConfig(7, "unit", "placement")) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun failedConfigLoadsNothingAndDoesNotCrash() {
        // Code 0 with null data is still a Failure, and a non-zero code is a Failure even when it
        // has data.
        assertTrue(ResponseParser.parse(ApiResponse<RemoteAdConfig>(0, "ok", null)) is ParseResult.Failure)
        assertTrue(ResponseParser.parse(ApiResponse(1, "error", RemoteAdConfig(AdPlatform.GOOGLE.value, "unit", null))) is ParseResult.Failure)

        // the server answers a non-zero code for formats it has no config of
        launch("{}")
        // With an empty config the server answers both format fetches, one per full-screen format,
        // with an error code.
        idleUntil { server.received.size == 2 }
        settle()
        assertFalse(GameSdk.isRewardVideoAdReady() || GameSdk.isInterstitialAdReady())

        // the server does not answer at all
        server.stop()
        // With the server stopped, this second activity's config fetches fail on the network; the
        // test checks only that nothing crashes and nothing becomes ready.
        Robolectric.buildActivity(AppActivity::class.java).setup()
        settle()
        assertFalse(GameSdk.isRewardVideoAdReady() || GameSdk.isInterstitialAdReady())
    }

    @Test
    fun theOtherPlatformIsShownWhenThePreferredOneFailedToLoad() {
        // Google is preferred (adwords_id 1) but has a blank unit id, so its load fails, while the
        // Facebook placement can still load.
        launch("""{"rewarded": {"adwords_id": 1, "googleAdUnitId": "", "facebookAdUnitId": "placement"}}""")
        // The test waits both for a ready rewarded ad and for the manager's log of Google's failed
        // load.
        idleUntil { GameSdk.isRewardVideoAdReady() && logs("AdLoaderManager").contains("GOOGLE load ad failed.") }

        PlatformMethodChannel.showRewardVideoAd(1)
        idleUntil { logs("Cocos2dxJsBridge").isNotEmpty() }
        // The completed-video line under FacebookAdLoader shows that the other platform's ad was
        // the one shown.
        assertTrue(logs("FacebookAdLoader").contains("onRewardedVideoCompleted: "))
    }

    @Test
    fun rewardedLoadsRetryTwiceThenReportFailureAndASuccessResetsTheCount() {
        val context = RuntimeEnvironment.getApplication()
        val blank = RemoteAdConfig(AdPlatform.GOOGLE.value, "", "")
        val unit = RemoteAdConfig(AdPlatform.GOOGLE.value, "unit", "placement")
        // The same sequence runs against each platform's loader, paired with the log prefix that
        // loader writes for each failed attempt.
        for ((loader, failureLog) in listOf(GoogleAdLoader(context) to "onAdFailedToLoad", FacebookAdLoader(context) to "Facebook ad load failed")) {
            val reported = mutableListOf<AdPlatform>()
            loader.setRewardListener(object : RewardedAdListener {
                override fun onAdLoaded(platform: AdPlatform) {}
                override fun onAdLoadFailed(platform: AdPlatform) { reported += platform }
                override fun onAdShown(platform: AdPlatform) {}
                override fun onAdClosed(platform: AdPlatform) {}
                override fun onAdClicked(platform: AdPlatform) {}
                override fun onRewardEarned(platform: AdPlatform) {}
            })
            // the first attempt fails; its retry takes the unit stored since, and loads
            loader.loadRewardVideoAd(blank)
            loader.loadRewardVideoAd(unit)
            shadowOf(Looper.getMainLooper()).idle()
            // with the count reset, a failing load has all three attempts before it is reported
            loader.loadRewardVideoAd(blank)
            shadowOf(Looper.getMainLooper()).idle()

            val tag = loader.javaClass.simpleName
            // Four failures are expected: the first blank attempt, then all three attempts of the
            // last blank load; only that last load exhausts its retries, so it alone is reported.
            assertEquals(tag, 4, logs(tag).count { it.startsWith(failureLog) })
            assertEquals(tag, 1, reported.size)
        }
    }

    @Test
    fun releaseDropsTheListenersAndStopsPreloadingWhileDestroyDestroysTheHeldAds() {
        val manager = preloadedManager()

        // the interstitial is Facebook's, which has ads to destroy; Google's rewarded has none
        manager.destroy()
        assertFalse(manager.isInterstitialReady())
        // The rewarded ad is still ready because destroy has nothing of Google's rewarded ad to
        // free.
        assertTrue(manager.isRewardedReady())

        manager.release()
        var rewarded = false
        // After release the reward callback never fires, so rewarded stays false.
        manager.showRewarded(Robolectric.buildActivity(Activity::class.java).get()) { rewarded = true }
        manager.startPreloading()
        settle()
        assertFalse(rewarded)
        // Only the two config requests from the first preload reached the server; startPreloading
        // after release sent none.
        assertEquals(2, server.received.size)
    }
}
