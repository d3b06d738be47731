/*
 * Routes the game's calls to the SDK. init stores the application context in AppContext,
 * initialises analytics once per process and creates a new AdLoaderManager that starts preloading.
 * The ad calls go to that manager and do nothing, or report not ready, while it is null, which is
 * before init and after release.
 */
package com.valmelor.global.gamesdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valmelor.global.gamesdk.proguard.ad.AdLoaderManager
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.app.AppContext

/**
 * The SDK's entry points, called from the game's activity and its script bridge.
 */
object GameSdk {
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    /**
     * This is null before init and after release; every ad call reaches the manager through ?., so
     * those calls are no-ops then.
     */
    private var adLoaderManager: AdLoaderManager? = null

    /**
     * This flag lives as long as the object, so an activity created again does not initialise
     * analytics twice.
     */
    private var eventStatsInitialized = false

    @JvmStatic
    fun init(context: Context) {
        val appContext = context.applicationContext
        AppContext.accept(appContext)
        // EventStatsManager must be initialised once only, while the activity may be created again.
        if (!eventStatsInitialized) {
            EventStatsManager.initialize(appContext)
            eventStatsInitialized = true
        }
        // A new manager on each init replaces the reference, and preloading starts straight away.
        adLoaderManager = AdLoaderManager(appContext).also { it.startPreloading() }
    }

    @JvmStatic
    fun isRewardVideoAdReady(): Boolean = adLoaderManager?.isRewardedReady() ?: false

    @JvmStatic
    fun isInterstitialAdReady(): Boolean = adLoaderManager?.isInterstitialReady() ?: false

    @JvmStatic
    fun showRewardVideoAd(activity: Activity, listener: OnRewardListener) {
        adLoaderManager?.showRewarded(activity, listener)
    }

    @JvmStatic
    fun showInterstitialAd(activity: Activity) {
        adLoaderManager?.showInterstitial(activity)
    }

    /**
     * Hands the game's Play Store link to the Facebook app; fails when that app isn't installed.
     */
    @JvmStatic
    fun shareAppToFacebook(callback: ShareCallback) {
        val context = AppContext.get()
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(FACEBOOK_PACKAGE)
            .putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=${context.packageName}"
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity returns null when no activity in the Facebook package handles this text
        // ACTION_SEND; only onShareFailed is then called.
        if (intent.resolveActivity(context.packageManager) == null) {
            callback.onShareFailed()
            return
        }
        context.startActivity(intent)
        // Success is reported as soon as the intent is started, not when the user finishes
        // sharing.
        callback.onShareSuccess()
    }

    @JvmStatic
    fun release() {
        // destroy frees the held ads and release drops their listeners; clearing the field
        // afterwards turns later ad calls into no-ops.
        adLoaderManager?.destroy()
        adLoaderManager?.release()
        adLoaderManager = null
    }
}
