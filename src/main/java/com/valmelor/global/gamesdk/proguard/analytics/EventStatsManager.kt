/*
 * Fans every analytics call out to a list of concrete reporters built from manifest meta-data.
 * initialize decides which reporters exist, then initializes them in list order; each report
 * method then forwards its arguments unchanged to every reporter in that order. Until initialize
 * runs the list is empty, so reports do nothing.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.util.Log
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

object EventStatsManager : EventReporter {

    /**
     * Filled only by initialize; each call appends new instances, so calling it twice would send
     * every report twice.
     */
    private val reporters: ArrayList<EventReporter> = ArrayList<EventReporter>()

    override fun initialize(context: Context) {
        val afDevKey: String? = MetaDataReader.getMetaDataString(context, AppsFlyerEventReporter.DEV_KEY_NAME)
        if (afDevKey.isNullOrEmpty()) {
            Log.d(TAG, "initialize: AF_DEV_KEY参数未配置，忽略初始化");
        } else {
            reporters.add(AppsFlyerEventReporter())
        }
        val fbClientToken: String? = MetaDataReader.getMetaDataString(context, "com.facebook.sdk.ClientToken")
        if (fbClientToken.isNullOrEmpty()) {
            Log.d(TAG, "initialize: com.facebook.sdk.ClientToken 未配置，忽略初始化");
        } else {
            reporters.add(FacebookEventReporter())
        }
        // Firebase is added unconditionally, so it is always last in the list.
        reporters.add(FirebaseEventReporter())
        // Reporters are initialized only after the list is complete; an exception thrown by one
        // stops the loop, leaves later reporters uninitialized and propagates to the caller.
        for (reporter in reporters) {
            reporter.initialize(context)
        }
    }

    override fun reportEvent(eventType: EventType) {
        for (reporter in reporters) {
            reporter.reportEvent(eventType)
        }
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        for (reporter in reporters) {
            reporter.reportLevelAchieved(roleInfo, registerTime)
        }
    }

    override fun reportLogin(userInfo: UserInfo) {
        for (reporter in reporters) {
            reporter.reportLogin(userInfo)
        }
    }

    override fun reportRegister() {
        for (reporter in reporters) {
            reporter.reportRegister()
        }
    }

    override fun reportTutorialCompleted() {
        for (reporter in reporters) {
            reporter.reportTutorialCompleted()
        }
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        for (reporter in reporters) {
            reporter.reportPurchase(amount, currencyCode)
        }
    }

    private const val TAG = "EventStatsManager"
}
