/*
 * Receives AppsFlyer attribution callbacks and logs each one; only the conversion-success callback
 * acts on its data. When that map holds inviter_user_id, the inviter id is handed to
 * InviterManager, but only on a first launch and only when the id is non-empty.
 */
package com.valmelor.global.gamesdk.proguard.analytics

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.valmelor.global.gamesdk.proguard.core.invite.InviterManager

class AppsFlyerAttributionListener : AppsFlyerConversionListener {

    companion object {
        private const val TAG = "AppsFlyer"
    }

    override fun onAppOpenAttribution(attrs: Map<String, String?>) {
        Log.d(TAG, "onAppOpenAttribution: $attrs")
    }

    override fun onAttributionFailure(error: String) {
        Log.e(TAG, "onAttributionFailure: $error")
    }

    override fun onConversionDataFail(error: String) {
        Log.e(TAG, "onConversionDataFail: $error")
    }

    override fun onConversionDataSuccess(attrs: Map<String, Any>) {
        Log.d(TAG, "onConversionDataSuccess: $attrs")
        if (attrs.containsKey("inviter_user_id")) {
            val isFirstLaunch: Boolean = attrs["is_first_launch"] as Boolean
            val inviterUserId: String? = attrs["inviter_user_id"] as String?
            Log.d(TAG, "isFirstLaunch=$isFirstLaunch , inviterUserId=$inviterUserId")
            // Example: is_first_launch false with inviter_user_id "42" stores nothing; true with
            // an empty or null id also stores nothing.
            if (isFirstLaunch && !inviterUserId.isNullOrEmpty()) {
                InviterManager.getInstance().setInviterUserId(inviterUserId)
            }
        }
    }
}
