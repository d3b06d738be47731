/*
 * Tests PlatformMethodChannel's share and in-app review calls, with AppActivity launched afresh
 * after resetSdk before each test. Outcomes are read from the log lines under a tag and from the
 * shadow application's started activities. The main looper is idled after each call so that posted
 * work runs before the asserts.
 */
package com.valmelor.global.gamesdk

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.PlatformMethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareAndReviewTest {

    @Before
    fun launch() {
        resetSdk()
        Robolectric.buildActivity(AppActivity::class.java).setup()
    }

    @Test
    fun shareHandsThePlayStoreLinkToTheFacebookAppOrFailsWithoutIt() {
        // The shadow application queues started activities; nextStartedActivity takes the next one
        // or gives null.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        PlatformMethodChannel.share()
        shadowOf(Looper.getMainLooper()).idle()
        // No activity can take the share yet, so only the failure line is logged.
        assertEquals(listOf("onShareFailed: 分享失败"), logs("PlatformMethodChannel"))
        assertNull(app.nextStartedActivity)

        // Registers an activity in the com.facebook.katana package that accepts ACTION_SEND of
        // text/plain, so the second share can resolve.
        val facebook = ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(facebook)
        packageManager.addIntentFilterForActivity(facebook, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        PlatformMethodChannel.share()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onShareSuccess: 分享成功", logs("PlatformMethodChannel").last())
        val intent = app.nextStartedActivity
        // Pairing lets one assert check both the action and the target package.
        assertEquals(Intent.ACTION_SEND to "com.facebook.katana", intent.action to intent.`package`)
        assertEquals(
            "https://play.google.com/store/apps/details?id=${RuntimeEnvironment.getApplication().packageName}",
            intent.getStringExtra(Intent.EXTRA_TEXT),
        )
    }

    @Test
    fun inAppReviewLaunchesTheFlowWithTheReviewInfoItGot() {
        PlatformMethodChannel.openInAppReview()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly these two lines, in this order.
        assertEquals(listOf("launchInAppReview: success", "openGooglePlayReview: true"), logs("PlatformMethodChannel"))
        assertEquals(listOf("review flow shown"), logs("ReviewManager"))
    }
}
