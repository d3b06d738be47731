/*
 * Reports a user behavior to the backend by starting a GlobalScope coroutine that sends the
 * behavior's code and message through ApiClient's reportBehavior; any Exception is caught and
 * printed, so callers only get the returned Job.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import com.valmelor.global.gamesdk.proguard.network.ApiClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 用户行为上报
 */
object BehaviorLauncher {

    fun launch(behavior: Behavior): Job = GlobalScope.launch {
        try {
            ApiClient.apiService().reportBehavior(behavior.code, behavior.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each constant pairs the numeric code sent to the server with the Chinese label sent as its
     * message.
     */
    enum class Behavior(val code: Int, val message: String) {
        ACTIVATE(code = 1, message = "激活"),
        REGISTER(code = 2, message = "注册"),
        SWITCH_ACCOUNT(code = 3, message = "切换账号"),
        THIRD_PARTY_LOGIN(code = 4, message = "第三方登录"),
        THIRD_PARTY_BIND(code = 5, message = "第三方账号绑定"),
    }
}
