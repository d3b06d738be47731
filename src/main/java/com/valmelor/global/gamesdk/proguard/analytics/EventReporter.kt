/*
 * Defines the analytics calls the SDK makes: one initialize taking a Context, then reports for
 * generic events, levels, login, registration, tutorial completion and purchases.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.content.Context
import com.valmelor.global.gamesdk.EventType
import com.valmelor.global.gamesdk.RoleInfo
import com.valmelor.global.gamesdk.UserInfo

interface EventReporter {

    fun initialize(context: Context)

    fun reportEvent(eventType: EventType)

    fun reportLevelAchieved(roleInfo: RoleInfo, registerTime: Int)

    fun reportLogin(userInfo: UserInfo)

    fun reportRegister()

    fun reportTutorialCompleted()

    fun reportPurchase(amount: Int, currencyCode: String)

}
