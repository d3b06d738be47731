/*
 * Checks, under Robolectric, that launching AppActivity fetches both ad formats from the game
 * server and loads each one. resetSdk and startServer run first so that the SDK starts clean and
 * points at the server. The server is stopped in finally even when an assert fails.
 */
package com.valmelor.global.gamesdk

import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {

    @Test
    fun startFetchesBothFormatsAndLoadsTheirAdsOnTheConfiguredPlatforms() {
        resetSdk()
        val server = startServer()
        try {
            Robolectric.buildActivity(AppActivity::class.java).setup()
            // Ad loads answer on the main looper, so idleUntil keeps running it until both ads are
            // ready, and fails after 10 s.
            idleUntil { GameSdk.isRewardVideoAdReady() && GameSdk.isInterstitialAdReady() }

            // Set comparison ignores request order and repeated fetches.
            assertEquals(setOf("rewarded", "interstitial"), server.received.map { it["type"] }.toSet())
            // the shipped config names Google for rewarded, Facebook for interstitial
            assertTrue(logs("GoogleAdLoader").contains("onAdLoaded: 激励视频广告加载成功"))
            assertTrue(logs("FacebookAdLoader").contains("onAdLoaded: 插屏广告加载成功"))
        } finally {
            server.stop()
        }
    }
}
