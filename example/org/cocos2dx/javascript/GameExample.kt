/*
 * Runs the game's activity under Robolectric against a local GameServer, then makes the script
 * bridge's calls in the order a play session would and prints what each one produces. The server
 * URL goes into meta-data before the activity is built, because AppActivity.onCreate calls
 * GameSdk.init, which starts preloading ads at once, and ApiClient reads that URL. After each call
 * the example waits on the main looper (idle, idleUntil or settle), so that callbacks queued by
 * one call have run before the next call starts.
 */
package org.cocos2dx.javascript

import android.os.Looper
import android.provider.Settings
import com.valmelor.global.gamesdk.GameSdk
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.idleUntil
import com.valmelor.global.gamesdk.logs
import com.valmelor.global.gamesdk.proguard.analytics.BehaviorLauncher
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.network.ApiClient
import com.valmelor.global.gamesdk.setMetaData
import com.valmelor.global.gamesdk.settle
import com.valmelor.global.gamesdk.widget.BannerAdView
import gameserver.GameServer
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The start: runs the game's activity on Robolectric, Android's host here, against the game-server
 * stand-in on this machine, and makes the calls that the game's script makes through the bridge.
 * Not a test: it asserts nothing and prints what comes back, every Log line included.
 * Run it with `mvn -q test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner::class)
class GameExample {

    /**
     * Prints a blank line and a heading, so that the log lines of each stage appear grouped under
     * it.
     */
    private fun step(title: String) = println("\n=== $title")

    @Test
    fun run() {
        // Sends the Log output captured by Robolectric to stdout, so SDK and ad-library lines
        // appear between the step headings.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "example-device")
        // This must run before buildActivity, because ApiClient.apiService throws
        // IllegalStateException when SERVER_URL_KEY is unset.
        val server = GameServer.start(0, GameServer.DEFAULT_CONFIG)
        setMetaData(ApiClient.SERVER_URL_KEY, server.url())

        step("the game starts: AppActivity")
        // setup() runs the activity through create, start and resume; onCreate starts the SDK and
        // hands the activity to PlatformMethodChannel.
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val activity = controller.get()

        step("script: showRewardVideoAd(3) before any ad is ready")
        // No ad has loaded yet, so this call only posts a toast; idling the main looper lets that
        // toast appear before it is read.
        PlatformMethodChannel.showRewardVideoAd(3)
        shadowOf(Looper.getMainLooper()).idle()
        println("toast: ${ShadowToast.getTextOfLatestToast()}")

        step("preloading")
        // Blocks until both full-screen formats report ready, so the next show calls find a loaded
        // ad.
        idleUntil { GameSdk.isRewardVideoAdReady() && GameSdk.isInterstitialAdReady() }

        step("script: showRewardVideoAd(3)")
        PlatformMethodChannel.showRewardVideoAd(3)
        // The reward reaches the script as an evalString logged under Cocos2dxJsBridge, so that
        // entry marks the end of the rewarded flow.
        idleUntil { logs("Cocos2dxJsBridge").isNotEmpty() }

        step("script: isInterstitialAdReady()")
        println("isInterstitialAdReady: ${PlatformMethodChannel.isInterstitialAdReady()}")

        step("script: showInterstitialAd()")
        PlatformMethodChannel.showInterstitialAd()
        settle()

        step("script: share()")
        PlatformMethodChannel.share()
        shadowOf(Looper.getMainLooper()).idle()

        step("script: openInAppReview()")
        PlatformMethodChannel.openInAppReview()
        shadowOf(Looper.getMainLooper()).idle()

        step("a BannerAdView in the activity's layout")
        val banner = BannerAdView(activity)
        activity.setContentView(banner)
        // BannerAdView loads its banner once attached, and a single child means the platform's
        // banner view was added.
        idleUntil { banner.childCount == 1 }
        settle()
        println("banner loaded: ${banner.getChildAt(0).javaClass.name}")

        step("the game reports a level, a purchase and a registration")
        // The second argument is a registration time in epoch seconds; passing the current time
        // makes today the registration day, so the first-day level events go out as well.
        EventStatsManager.reportLevelAchieved(RoleInfo(5, 12), (System.currentTimeMillis() / 1000).toInt())
        EventStatsManager.reportPurchase(30, "USD")
        // join() waits for the behavior report's POST, so that request is in server.received
        // below.
        runBlocking { BehaviorLauncher.launch(BehaviorLauncher.Behavior.REGISTER).join() }

        step("what the game's server received")
        // Each entry is a map holding a request's path, form fields and headers.
        server.received.forEach { println(it) }

        // Destroying the activity calls GameSdk.release, so the ad manager is let go before the
        // server stops.
        controller.pause().stop().destroy()
        server.stop()
    }
}
