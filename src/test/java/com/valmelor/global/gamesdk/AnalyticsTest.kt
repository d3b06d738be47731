/*
 * Robolectric tests of analytics reporting. Each test starts from resetSdk and a fresh
 * GameSdk.init, then compares the event lines that the AppsFlyer, Facebook and Firebase libraries
 * log under their own tags, one list per backend. relaunch imitates a new app start that keeps
 * what Prefs stored, which is how once-only and day-based events are checked.
 */
package com.valmelor.global.gamesdk

import android.os.Build
import com.valmelor.global.gamesdk.proguard.analytics.AppsFlyerAttributionListener
import com.valmelor.global.gamesdk.proguard.analytics.BehaviorLauncher
import com.valmelor.global.gamesdk.proguard.analytics.EventStatsManager
import com.valmelor.global.gamesdk.proguard.util.DateUtils
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader
import com.valmelor.global.gamesdk.proguard.util.Prefs
import com.valmelor.global.gamesdk.proguard.util.getUserAgent
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * These are the log tags of the three analytics backends.
     */
    private val backends = listOf("AppsFlyerLib", "AppEventsLogger", "FirebaseAnalytics")

    @Before
    fun start() {
        resetSdk()
        // init runs first because it fills AppContext and initialises EventStatsManager for the
        // test.
        GameSdk.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun release() = GameSdk.release()

    /** A launch of the app anew, with what the last one stored. */
    private fun relaunch() {
        // The SDK is released before the reset; keepPrefs keeps stored values such as the
        // first-launch times, so once-only events stay sent.
        GameSdk.release()
        resetSdk(keepPrefs = true)
        GameSdk.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Only lines starting with "log", such as logEvent and logPurchase, are kept; other output
     * under the same tag is dropped.
     */
    private fun events(tag: String) = logs(tag).filter { it.startsWith("log") }

    @Test
    fun startRegistersEachBackendOnlyWhereItsSettingIsSetAndOnlyOnce() {
        // In each round one backend's setting is removed before the relaunch, so only that backend
        // misses the event. The extra init shows a second init registers nothing twice: AppsFlyer
        // logs only in the client-token round, Facebook only in the AF_DEV_KEY round, and Firebase
        // in both.
        for (setting in listOf("AF_DEV_KEY", "com.facebook.sdk.ClientToken")) {
            val value = MetaDataReader.getMetaDataString(RuntimeEnvironment.getApplication(), setting)
            setMetaData(setting, null)
            relaunch()
            GameSdk.init(RuntimeEnvironment.getApplication())
            EventStatsManager.reportEvent(EventType("tap"))
            // The setting is restored so the next round and the other tests find it again.
            setMetaData(setting, value)
        }
        assertEquals(listOf("logEvent: tap {}"), events("AppsFlyerLib"))
        assertEquals(listOf("logEvent: tap {}"), events("AppEventsLogger"))
        assertEquals(listOf("logEvent: tap {}", "logEvent: tap {}"), events("FirebaseAnalytics"))
    }

    @Test
    fun aLaunchOnTheNextCalendarDaySendsTheSecondDayEventOnceAndALaterOneNothing() {
        val keys = listOf("AF_FIRST_LAUNCH_TIME", "FB_FIRST_LAUNCH_TIME", "FIREBASE_FIRST_LAUNCH_TIME")
        val day = 86_400_000L
        // init stored each backend's first-launch time within the last minute.
        keys.forEach { assertEquals(true, Prefs.getLong(it) > System.currentTimeMillis() - 60_000) }

        // A first launch two days back makes this relaunch fall outside the second day, so it
        // sends nothing. One day back, the next relaunch sends the event and the one after it
        // sends nothing.
        keys.forEach { Prefs.putLong(it, System.currentTimeMillis() - 2 * day) }
        relaunch()
        keys.forEach { Prefs.putLong(it, System.currentTimeMillis() - day) }
        relaunch()
        relaunch()
        // Each backend gets exactly one second-day event across the three relaunches.
        backends.forEach { assertEquals(it, 1, events(it).count { e -> e.startsWith("logEvent: af_2ndayopen") }) }
    }

    @Test
    fun customEventReachesEveryBackendUnderItsName() {
        EventStatsManager.reportEvent(EventType("open_chest"))
        backends.forEach { assertEquals(it, listOf("logEvent: open_chest {}"), events(it)) }
    }

    @Test
    fun levelEventsGoOutForMilestonesAlwaysAndForFirstDayLevelsOnlyOnTheDayOfRegistration() {
        // Registration times are epoch seconds; two days back means today is not the registration
        // day.
        val now = (System.currentTimeMillis() / 1000).toInt()
        EventStatsManager.reportLevelAchieved(RoleInfo(5, 12), now - 2 * 86_400)
        EventStatsManager.reportLevelAchieved(RoleInfo(18, 12), now - 2 * 86_400)
        EventStatsManager.reportLevelAchieved(RoleInfo(18, 12), now)
        // Level 5 always gets its milestone event af_lv5. Level 18 and campaign stage 12 get
        // first-day events only when registered today, and only AppsFlyer carries the stage as a
        // parameter.
        assertEquals(listOf(
            "logEvent: af_level_achieved {af_level=5}", "logEvent: af_lv5 {af_level=5}",
            "logEvent: af_level_achieved {af_level=18}",
            "logEvent: af_level_achieved {af_level=18}", "logEvent: af_firstDay_lv18 {af_level=18}",
            "logEvent: af_firstday_stg12 {af_param_1=12}",
        ), events("AppsFlyerLib"))
        assertEquals(listOf(
            "logEvent: fb_mobile_level_achieved {fb_level=5}", "logEvent: af_lv5 {fb_level=5}",
            "logEvent: fb_mobile_level_achieved {fb_level=18}",
            "logEvent: fb_mobile_level_achieved {fb_level=18}", "logEvent: af_firstDay_lv18 {fb_level=18}",
            "logEvent: af_firstday_stg12 {}",
        ), events("AppEventsLogger"))
        assertEquals(listOf(
            "logEvent: level_up {level=5}", "logEvent: af_lv5 {level=5}",
            "logEvent: level_up {level=18}",
            "logEvent: level_up {level=18}", "logEvent: af_firstDay_lv18 {level=18}",
            "logEvent: af_firstday_stg12 {}",
        ), events("FirebaseAnalytics"))
    }

    @Test
    fun loginRegisterAndTutorialGoOutUnderEachBackendsOwnNames() {
        EventStatsManager.reportLogin(UserInfo())
        EventStatsManager.reportRegister()
        EventStatsManager.reportTutorialCompleted()
        // The same three reports go out under each backend's own event names and parameters.
        assertEquals(listOf(
            "logEvent: af_login {}",
            "logEvent: af_complete_registration {af_registration_method=Default}",
            "logEvent: af_tutorial_completion {af_success=true}",
        ), events("AppsFlyerLib"))
        assertEquals(listOf(
            "logEvent: logged_in {}", "logEvent: fb_mobile_complete_registration {}", "logEvent: fb_mobile_tutorial_completion {}",
        ), events("AppEventsLogger"))
        assertEquals(listOf(
            "logEvent: login {method=default}", "logEvent: sign_up {method=default}", "logEvent: tutorial_complete {}",
        ), events("FirebaseAnalytics"))
    }

    @Test
    fun purchaseGoesOutWithTheFirstPurchaseOnceAcrossLaunchesAndNotForANegativeAmount() {
        // The negative amount sends nothing. The first purchase of 30 adds first_purchase, while
        // after the relaunch the purchase of 10 is a plain purchase only; Firebase sends purchase
        // before first_purchase and sends its value as a double.
        EventStatsManager.reportPurchase(-1, "USD")
        EventStatsManager.reportPurchase(30, "USD")
        relaunch()
        EventStatsManager.reportPurchase(10, "EUR")
        assertEquals(listOf(
            "logEvent: first_purchase {af_currency=USD, af_price=30}",
            "logEvent: af_purchase {af_currency=USD, af_revenue=30}",
            "logEvent: af_purchase {af_currency=EUR, af_revenue=10}",
        ), events("AppsFlyerLib"))
        assertEquals(listOf("logEvent: first_purchase {}", "logPurchase: 30 USD", "logPurchase: 10 EUR"), events("AppEventsLogger"))
        assertEquals(listOf(
            "logEvent: purchase {currency=USD, value=30.0}",
            "logEvent: first_purchase {currency=USD, value=30.0}",
            "logEvent: purchase {currency=EUR, value=10.0}",
        ), events("FirebaseAnalytics"))
    }

    @Test
    fun attributionRecordsTheInviterOnTheFirstLaunchOnly() {
        val listener = AppsFlyerAttributionListener()
        // A conversion that is not a first launch and an empty inviter id are both ignored; only a
        // non-empty id on a first launch is stored under INVITER_USER_ID.
        listener.onConversionDataSuccess(mapOf("is_first_launch" to false, "inviter_user_id" to "later"))
        listener.onConversionDataSuccess(mapOf("is_first_launch" to true, "inviter_user_id" to ""))
        assertNull(Prefs.getString("INVITER_USER_ID"))
        listener.onConversionDataSuccess(mapOf("is_first_launch" to true, "inviter_user_id" to "inviter-1"))
        assertEquals("inviter-1", Prefs.getString("INVITER_USER_ID"))
    }

    @Test
    fun behaviorReportReachesTheServerWithTheDeviceValuesAndAServerDownCrashesNothing() {
        val server = startServer()
        runBlocking { BehaviorLauncher.launch(BehaviorLauncher.Behavior.REGISTER).join() }
        server.stop()
        // The single request carries the form fields code and message plus the device headers
        // added by ApiClient's interceptor.
        assertEquals(mapOf(
            "path" to "/behavior/report", "code" to "2", "message" to "注册",
            "User-Agent" to getUserAgent(RuntimeEnvironment.getApplication()), "X-Android-Id" to "test-android-id",
            "X-Brand" to Build.BRAND, "X-Model-Os" to "${Build.MODEL}(${Build.VERSION.RELEASE})",
        ), server.received.single())

        val job = BehaviorLauncher.launch(BehaviorLauncher.Behavior.ACTIVATE)
        runBlocking { job.join() }
        // With the server stopped the POST fails, yet the job is not cancelled, so the failure did
        // not escape the coroutine.
        assertFalse(job.isCancelled)
    }

    @Test
    fun daysBetweenCountsCalendarDaysAcrossYearEnds() {
        // clear() zeroes every field first, so minutes, seconds and milliseconds are 0, and months
        // are the zero-based Calendar constants.
        fun at(year: Int, month: Int, day: Int, hour: Int) =
            Calendar.getInstance().apply { clear(); set(year, month, day, hour, 0) }.timeInMillis
        // daysBetween counts calendar days, not 24-hour spans: an hour apart across a year end is
        // 1, and the 367 spans a leap year plus one day.
        assertEquals(1, DateUtils.daysBetween(at(2025, Calendar.DECEMBER, 31, 23), at(2026, Calendar.JANUARY, 1, 0)))
        assertEquals(1, DateUtils.daysBetween(at(2024, Calendar.DECEMBER, 31, 12), at(2025, Calendar.JANUARY, 1, 12)))
        assertEquals(367, DateUtils.daysBetween(at(2023, Calendar.DECEMBER, 31, 12), at(2025, Calendar.JANUARY, 1, 12)))
        // About 50 hours across a month end still counts 3 calendar days, and an end earlier than
        // the start gives 0, not a negative number.
        assertEquals(3, DateUtils.daysBetween(at(2026, Calendar.JANUARY, 30, 23), at(2026, Calendar.FEBRUARY, 2, 1)))
        assertEquals(0, DateUtils.daysBetween(at(2026, Calendar.JANUARY, 2, 12), at(2026, Calendar.JANUARY, 1, 12)))
    }
}
