/*
 * Gives every EventReporter method an empty body, so a subclass overrides only the calls it
 * handles; AppsFlyerEventReporter extends it and overrides all seven. Being abstract, it is never
 * instantiated directly.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

abstract class NoOpEventReporter : EventReporter {

    override fun initialize(context: Context) {}

    override fun reportEvent(eventType: EventType) {}

    override fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int) {}

    override fun reportLogin(userInfo: UserInfo) {}

    override fun reportRegister() {}

    override fun reportTutorialCompleted() {}

    override fun reportPurchase(amount: Int, currencyCode: String) {}

}
