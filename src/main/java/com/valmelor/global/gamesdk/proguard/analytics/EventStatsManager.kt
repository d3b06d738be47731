package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import android.util.Log
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader

/**
 * Passes every call on to each registered backend, in the order the backends were added.
 */
object EventStatsManager : EventReporter {

    private val listeners: ArrayList<EventReporter> = ArrayList<EventReporter>()

    /**
     * Call once only: each call appends new reporters, so a second call would send every event
     * twice.
     */
    override fun initialize(context: Context) {
        val afevKey: String? = MetaDataReader.getMetaDataString(context, "AF_DEV_KEY")
        if (afevKey.isNullOrEmpty()) {
            Log.d(TAG, "initialize: AF_DEV_KEY参数未配置，忽略初始化");
        } else {
            // AppsFlyer and Facebook are registered only when their meta-data key is set. Firebase
            // is always registered.
            listeners.add(AppsFlyerEventReporter())
        }
        val fbClientToken: String? = MetaDataReader.getMetaDataString(context, "com.facebook.sdk.ClientToken")
        if (fbClientToken.isNullOrEmpty()) {
            Log.d(TAG, "initialize: com.facebook.sdk.ClientToken 未配置，忽略初始化");
        } else {
            listeners.add(FacebookEventReporter())
        }
        listeners.add(FirebaseEventReporter())
        // Reporters are initialized in list order. An exception from one leaves the later ones
        // uninitialized.
        for (listener in listeners) {
            listener.initialize(context)
        }
    }

    override fun reportEvent(eventType: EventType) {
        for (listener in listeners) {
            listener.reportEvent(eventType)
        }
    }

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {
        for (listener in listeners) {
            listener.reportLevelAchieved(roleInfo, registerTime)
        }
    }

    override fun reportLogin(userInfo: UserInfo) {
        for (listener in listeners) {
            listener.reportLogin(userInfo)
        }
    }

    override fun reportRegister() {
        for (listener in listeners) {
            listener.reportRegister()
        }
    }

    override fun reportTutorialCompleted() {
        for (listener in listeners) {
            listener.reportTutorialCompleted()
        }
    }

    override fun reportPurchase(amount: Int, currencyCode: String) {
        for (listener in listeners) {
            listener.reportPurchase(amount, currencyCode)
        }
    }

    private const val TAG = "EventStatsManager"
}
