/*
 * Forwards SDK analytics events to Facebook's AppEventsLogger, mapping each report call to a
 * standard or custom event name. initialize must run first, because it creates the logger that the
 * report methods use. It also records the first launch time in Prefs so that a later launch can
 * fire a one-time next-day retention event. Purchases add a one-time first_purchase event guarded
 * by a Prefs flag. Level reports add milestone events for fixed levels, plus first-day level and
 * campaign-stage events when DateUtils.isSameDay accepts the register time.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import com.facebook.appevents.AppEventsLogger
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.DateUtils
import com.valmelor.global.gamesdk.proguard.util.Prefs
import java.math.BigDecimal
import java.util.Currency

class FacebookEventReporter : EventReporter {
    companion object {
        private const val TAG = "FacebookEventStats"
        private const val KEY_FIRST_PURCHASE_REPORTED = "FB_REPORTED_FIRST_PURCHASE"
        private const val KEY_FIRST_LAUNCH_TIME = "FB_FIRST_LAUNCH_TIME"
        private const val KEY_SECOND_STAY_REPORTED = "FB_REPORTED_SECOND_STAY"
    }

    /**
     * Assigned only in initialize; a report call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEventLogger: AppEventsLogger

    override fun initialize(context: Context) {
        mEventLogger = AppEventsLogger.newLogger(context)
        val firstLaunchTime = Prefs.getLong(KEY_FIRST_LAUNCH_TIME)
        // A stored 0 means no first launch has been recorded yet, so this launch's time is saved
        // and no retention check runs on this launch.
        if (firstLaunchTime == 0L) {
            Prefs.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        } else if (!Prefs.getBooleanOrDefault(KEY_SECOND_STAY_REPORTED, false)) {
            // 第二天再次启动时上报次留事件
            if (DateUtils.daysBetween(
                    firstLaunchTime,
                    System.currentTimeMillis()
                ) == 1
            ) {
                Log.d(TAG, "上报次留事件")
                mEventLogger.logEvent("af_2ndayopen")
                // Setting the flag ends the check, so af_2ndayopen is logged at most once while
                // Prefs keeps the flag; a launch whose daysBetween result is not exactly 1 logs
                // nothing and leaves the flag unset.
                Prefs.putBoolean(KEY_SECOND_STAY_REPORTED, true)
            }
        }
    }

    override fun reportEvent(eventType: EventType) {
        mEventLogger.logEvent(eventType.eventName)
    }

    override fun reportRegister() {
        Log.d(TAG, "Report `Register` event.")
        mEventLogger.logEvent("fb_mobile_complete_registration")
    }

    override fun reportTutorialCompleted() {
        Log.d(TAG, "Report `TutorialCompleted` event.")
        mEventLogger.logEvent(
            "fb_mobile_tutorial_completion",
        )
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // Negative amounts are dropped before any event is logged or any flag changes; an amount
        // of zero still passes and is reported as a purchase.
        if (amount < 0) {
            return
        }
        // The first purchase that gets past the amount check also logs first_purchase; the flag
        // then keeps it from repeating for as long as Prefs retains it.
        if (!Prefs.getBoolean(KEY_FIRST_PURCHASE_REPORTED)) {
            mEventLogger.logEvent("first_purchase")
            Prefs.putBoolean(KEY_FIRST_PURCHASE_REPORTED, true)
        }
        // The Int amount becomes a whole-number BigDecimal. Currency.getInstance expects an ISO
        // 4217 code and throws IllegalArgumentException for an unknown one.
        mEventLogger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyCode))
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        val level = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = $level")
        // The same level bundle is attached to the generic level event and to any milestone event
        // below.
        val params = bundleOf("fb_level" to level)
        mEventLogger.logEvent("fb_mobile_level_achieved", params)

        // Example: level 15 logs fb_mobile_level_achieved and then af_lv15; level 16 logs only the
        // generic event.
        when (level) {
            5 -> {
                Log.d(TAG, "Report `af_lv5` event.")
                mEventLogger.logEvent("af_lv5", params)
            }

            15 -> {
                Log.d(TAG, "Report `af_lv15` event.")
                mEventLogger.logEvent("af_lv15", params)
            }

            20 -> {
                Log.d(TAG, "Report `af_lv20` event.")
                mEventLogger.logEvent("af_lv20", params)
            }

            30 -> {
                Log.d(TAG, "Report `af_lv30` event.")
                mEventLogger.logEvent("af_lv30", params)
            }
        }
        // The first-day level check and the campaign-stage check run independently, so one call
        // can log both, e.g. level 40 with campaignLevel 40 logs af_firstDay_lv40 and
        // af_firstday_stg40.
        if (DateUtils.isSameDay(registerTime)) {
            when (level) {
                18 -> {
                    Log.d(TAG, "Report `af_firstDay_lv18` event.")
                    mEventLogger.logEvent("af_firstDay_lv18", params)
                }

                35 -> {
                    Log.d(TAG, "Report `af_firstDay_lv35` event.")
                    mEventLogger.logEvent("af_firstDay_lv35", params)
                }

                40 -> {
                    Log.d(TAG, "Report `af_firstDay_lv40` event.")
                    mEventLogger.logEvent("af_firstDay_lv40", params)
                }
            }
            // For any stage other than 12, 40, 76 or 104, the else branch returns; the stage event
            // is the last step, so nothing else is skipped.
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
            mEventLogger.logEvent(eventName)
        }
    }

    /**
     * userInfo is not read; every login logs the same logged_in event.
     */
    override fun reportLogin(userInfo: UserInfo) {
        Log.d(TAG, "Report `Logged` event.")
        mEventLogger.logEvent("logged_in")
    }
}
