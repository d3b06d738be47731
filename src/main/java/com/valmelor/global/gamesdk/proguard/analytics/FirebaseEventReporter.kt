/*
 * Sends SDK analytics events to Firebase Analytics, using Firebase's predefined event and
 * parameter names for sign-up, login, purchase, level-up and tutorial completion, and custom names
 * for milestones. It extends NoOpEventReporter and overrides the methods shown here. initialize
 * must be called first, because it fetches the FirebaseAnalytics instance that the report methods
 * rely on. Launch time, first-purchase and next-day retention state live in Prefs under
 * FIREBASE_-prefixed keys, which are separate from the FB_ keys used by FacebookEventReporter, so
 * each reporter tracks its one-time events on its own.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.DateUtils
import com.valmelor.global.gamesdk.proguard.util.Prefs

class FirebaseEventReporter : NoOpEventReporter() {
    companion object {
        private const val TAG = "FirebaseEventStats"
        private const val KEY_FIRST_PURCHASE_REPORTED = "FIREBASE_REPORTED_FIRST_PURCHASE"
        private const val KEY_FIRST_LAUNCH_TIME = "FIREBASE_FIRST_LAUNCH_TIME"
        private const val KEY_SECOND_STAY_REPORTED = "FIREBASE_REPORTED_SECOND_STAY"
    }

    /**
     * Assigned only in initialize; any report call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun initialize(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val firstLaunchTime = Prefs.getLong(KEY_FIRST_LAUNCH_TIME)
        // A stored 0 means no first launch has been recorded, so the current time is saved and the
        // retention check waits for a later launch.
        if (firstLaunchTime == 0L) {
            Prefs.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        } else if (!Prefs.getBooleanOrDefault(KEY_SECOND_STAY_REPORTED, false)) {
            // 第二天再次启动时上报次留事件
            if (DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis()) == 1) {
                Log.d(TAG, "上报次留事件")
                // The event is sent with a null bundle, so it carries no parameters; setting the
                // flag afterwards limits it to one report while Prefs keeps the flag.
                firebaseAnalytics.logEvent("af_2ndayopen", null)
                Prefs.putBoolean(KEY_SECOND_STAY_REPORTED, true)
            }
        }
    }

    override fun reportEvent(eventType: EventType) {
        firebaseAnalytics.logEvent(eventType.eventName, null)
    }

    override fun reportRegister() {
        Log.d(TAG, "Report `Register` event.")
        // No sign-up method is passed in, so METHOD is fixed to "default".
        val bundle = bundleOf(
            FirebaseAnalytics.Param.METHOD to "default"
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
    }

    override fun reportTutorialCompleted() {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null)
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // Negative amounts return before anything is logged; zero is still reported as a purchase.
        if (amount < 0) {
            return
        }
        // VALUE is sent as a Double, e.g. 99 becomes 99.0. CURRENCY is the raw code string placed
        // in the bundle without validation.
        val bundle = bundleOf(
            FirebaseAnalytics.Param.VALUE to amount.toDouble(),
            FirebaseAnalytics.Param.CURRENCY to currencyCode
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
        // 上报首次充值事件
        if (!Prefs.getBoolean(KEY_FIRST_PURCHASE_REPORTED)) {
            // This one-time event reuses the purchase bundle, so it carries the first purchase's
            // value and currency. It is logged after the standard purchase event.
            firebaseAnalytics.logEvent("first_purchase", bundle)
            Prefs.putBoolean(KEY_FIRST_PURCHASE_REPORTED, true)
        }
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        val level = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = $level")
        // LEVEL is sent as a Long. Example: level 30 logs LEVEL_UP and then af_lv30, both with
        // this bundle.
        val params = bundleOf(FirebaseAnalytics.Param.LEVEL to level.toLong())
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params)

        when (level) {
            5 -> {
                Log.d(TAG, "Report `af_lv5` event.")
                firebaseAnalytics.logEvent("af_lv5", params)
            }

            15 -> {
                Log.d(TAG, "Report `af_lv15` event.")
                firebaseAnalytics.logEvent("af_lv15", params)
            }

            20 -> {
                Log.d(TAG, "Report `af_lv20` event.")
                firebaseAnalytics.logEvent("af_lv20", params)
            }

            30 -> {
                Log.d(TAG, "Report `af_lv30` event.")
                firebaseAnalytics.logEvent("af_lv30", params)
            }
        }
        // First-day events depend on DateUtils.isSameDay accepting registerTime. The level and
        // campaign-stage checks below are independent, so a single call can log one event from
        // each.
        if (DateUtils.isSameDay(registerTime)) {
            when (level) {
                18 -> {
                    Log.d(TAG, "Report `af_firstDay_lv18` event.")
                    firebaseAnalytics.logEvent("af_firstDay_lv18", params)
                }

                35 -> {
                    Log.d(TAG, "Report `af_firstDay_lv35` event.")
                    firebaseAnalytics.logEvent("af_firstDay_lv35", params)
                }

                40 -> {
                    Log.d(TAG, "Report `af_firstDay_lv40` event.")
                    firebaseAnalytics.logEvent("af_firstDay_lv40", params)
                }
            }
            // Stage events go out with a null bundle, unlike the level milestones; any stage other
            // than 12, 40, 76 or 104 returns early, and nothing follows that would be skipped.
            val eventName = when (roleInfo.campaignLevel) {
                12 -> {
                    Log.d(TAG, "Report `af_firstday_stg12` event.")
                    "af_firstday_stg12"
                }

                40 -> {
                    Log.d(TAG, "Report `af_firstday_stg40` event.")
                    "af_firstday_stg40"
                }

                76 -> {
                    Log.d(TAG, "Report `af_firstday_stg76` event.")
                    "af_firstday_stg76"
                }

                104 -> {
                    Log.d(TAG, "Report `af_firstday_stg104` event.")
                    "af_firstday_stg104"
                }

                else -> return
            }
            firebaseAnalytics.logEvent(eventName, null)
        }
    }

    /**
     * userInfo is not read; every login logs LOGIN with METHOD set to "default".
     */
    override fun reportLogin(userInfo: UserInfo) {
        Log.d(TAG, "Report `Logged` event.")
        val bundle = bundleOf(
            FirebaseAnalytics.Param.METHOD to "default"
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }
}
