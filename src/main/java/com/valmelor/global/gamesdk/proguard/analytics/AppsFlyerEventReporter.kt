/*
 * Forwards SDK analytics calls to AppsFlyer, turning levels, logins, registration, tutorial and
 * purchases into AppsFlyer events with fixed names and parameter maps. initialize must run first:
 * it stores the context every report uses, starts AppsFlyer with the dev key from manifest
 * meta-data and the attribution listener, and checks for a next-day open. Prefs holds three keys
 * shared across launches: the first launch time, whether the next-day event went out, and whether
 * a first purchase was reported. Levels and campaign stages map to milestone events only on exact
 * values.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.DateUtils
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader
import com.valmelor.global.gamesdk.proguard.util.Prefs

class AppsFlyerEventReporter : NoOpEventReporter() {

    companion object {
        private const val TAG = "AppsFlyer"
        /**
         * The meta-data key of the dev key. EventStatsManager checks it before it creates this
         * reporter.
         */
        const val DEV_KEY_NAME = "AF_DEV_KEY"
        /**
         * Epoch milliseconds of the first initialize call; 0 means none has been stored yet.
         */
        private const val KEY_FIRST_LAUNCH_TIME = "AF_FIRST_LAUNCH_TIME"
        /**
         * Set once af_2ndayopen has been logged, so it is sent at most once per stored flag.
         */
        private const val KEY_SECOND_STAY_REPORTED = "AF_REPORTED_SECOND_STAY"
        private const val KEY_FIRST_PURCHASE = "REPORTED_FIRST_PURCHASE"
    }

    /**
     * Set by initialize; any report method called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    override fun initialize(context: Context) {
        mContext = context
        val appsFlyerInstance = AppsFlyerLib.getInstance()
        appsFlyerInstance.setDebugLog(false)
        appsFlyerInstance.setCollectAndroidID(true)
        val devKey = MetaDataReader.getMetaDataString(context, DEV_KEY_NAME)
        // A missing or empty dev key stops initialize here with an exception, before AppsFlyer is
        // initialized or started and before the next-day check.
        if (devKey.isNullOrEmpty()) {
            throw IllegalStateException("${DEV_KEY_NAME}参数未配置")
        }
        appsFlyerInstance.init(devKey, AppsFlyerAttributionListener(), context)
        // init then start: the listener is registered with the dev key before tracking starts.
        appsFlyerInstance.start(context)

        // 次留埋点
        val firstLaunchTime: Long = Prefs.getLong(KEY_FIRST_LAUNCH_TIME)
        // The first recorded launch only stores the time; the next-day check starts from the
        // second initialize.
        if (firstLaunchTime == 0L) {
            Prefs.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        } else {
            val secondStayReported: Boolean = Prefs.getBooleanOrDefault(KEY_SECOND_STAY_REPORTED, false)
            if (secondStayReported) {
                return
            }
            // Example: first launch time on day N, opened on day N+1 gives days 1 and logs
            // af_2ndayopen; a first reopen on day N+2 gives 2, logs nothing and leaves the flag
            // false.
            val days: Int = DateUtils.daysBetween(firstLaunchTime, System.currentTimeMillis())
            if (days == 1) {
                Log.d(TAG, "上报次留事件")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_2ndayopen", null)
                Prefs.putBoolean(KEY_SECOND_STAY_REPORTED, true)
            }
        }
    }

    /**
     * Generic events carry an empty parameter map and use the event type's eventName as the
     * AppsFlyer name.
     */
    override fun reportEvent(eventType: EventType) {
        AppsFlyerLib.getInstance().logEvent(mContext, eventType.eventName, emptyMap())
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        // 上报等级事件
        val level: Int = roleInfo.level
        Log.d(TAG, "onLevelAchieved: level = $level")
        // The same af_level map goes with af_level_achieved and any level milestone event.
        val builtInParams: Map<String, Int> = mapOf<String, Int>("af_level" to level)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", builtInParams)
        // Only exact matches trigger a milestone: level 15 sends af_level_achieved then af_lv15,
        // while level 16 sends only af_level_achieved.
        when (level) {
            5 -> {
                Log.d(TAG, "Report `af_lv5` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_lv5", builtInParams)
            }

            15 -> {
                Log.d(TAG, "Report `af_lv15` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_lv15", builtInParams)
            }

            20 -> {
                Log.d(TAG, "Report `af_lv20` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_lv20", builtInParams)
            }

            30 -> {
                Log.d(TAG, "Report `af_lv30` event.")
                AppsFlyerLib.getInstance().logEvent(mContext, "af_lv30", builtInParams)
            }

        }
        // 首日等级事件
        // Everything below, including the campaign stage events, is sent only when
        // DateUtils.isSameDay holds for registerTime.
        if (!DateUtils.isSameDay(registerTime)) {
            return
        }
        when (level) {
            18 -> {
                Log.d(TAG, "Report `af_firstDay_lv18` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstDay_lv18", builtInParams)
            }

            35 -> {
                Log.d(TAG, "Report `af_firstDay_lv35` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstDay_lv35", builtInParams)
            }

            40 -> {
                Log.d(TAG, "Report `af_firstDay_lv40` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstDay_lv40", builtInParams)
            }
        }

        // Stage events carry the campaign level under af_param_1. Example on a same-day call:
        // level 20 with campaignLevel 40 sends af_level_achieved, af_lv20 and af_firstday_stg40.
        val campaignLevel: Int = roleInfo.campaignLevel
        val customParams: Map<String, Int> =
            mapOf<String, Int>("af_param_1" to campaignLevel)
        when (campaignLevel) {
            12 -> {
                Log.d(TAG, "Report `af_firstday_stg12` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstday_stg12", customParams)
            }

            40 -> {
                Log.d(TAG, "Report `af_firstday_stg40` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstday_stg40", customParams)
            }

            76 -> {
                Log.d(TAG, "Report `af_firstday_stg76` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstday_stg76", customParams)
            }

            104 -> {
                Log.d(TAG, "Report `af_firstday_stg104` event.")
                AppsFlyerLib.getInstance()
                    .logEvent(mContext, "af_firstday_stg104", customParams)
            }

        }
    }

    /**
     * userInfo is not read; the login event has no parameters.
     */
    override fun reportLogin(userInfo: UserInfo) {
        Log.d(TAG, "Report `Logged` event.")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", null)
    }

    /**
     * The registration method is always the fixed value Default.
     */
    override fun reportRegister() {
        Log.d(TAG, "Report `Register` event.")
        // af_registration_method 表示注册类型，例如Facebook
        val eventValues: Map<String, String> = mapOf<String, String>("af_registration_method" to "Default")
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", eventValues)
    }

    override fun reportTutorialCompleted() {
        Log.d(TAG, "Report `TutorialCompleted` event.")
        val eventValues: Map<String, Boolean> = mapOf<String, Boolean>("af_success" to true)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", eventValues)
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        Log.d(TAG, "Report `Purchased` event. amount=$amount , currencyCode=$currencyCode")
        // Negative amounts send nothing at all; zero still goes through both purchase events.
        if (amount < 0) {
            return
        }
        // 首次充值事件
        // first_purchase goes out once per stored flag, just before af_purchase. The flag is set
        // only after logEvent returns.
        if (!Prefs.getBoolean(KEY_FIRST_PURCHASE)) {
            // first_purchase reports the amount as af_price, while af_purchase below uses
            // af_revenue for the same amount.
            val eventValues =
                mapOf<String, Any>("af_price" to amount, "af_currency" to currencyCode)
            AppsFlyerLib.getInstance().logEvent(mContext, "first_purchase", eventValues)
            Prefs.putBoolean(KEY_FIRST_PURCHASE, true)
        }
        // af_purchase 表示内购
        val eventValues: Map<String, Any> = mapOf<String, Any>("af_revenue" to amount, "af_currency" to currencyCode)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValues)
    }

}
