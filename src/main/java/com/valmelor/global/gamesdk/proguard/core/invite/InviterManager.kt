package com.valmelor.global.gamesdk.proguard.core.invite

import com.valmelor.global.gamesdk.proguard.util.Prefs

/**
 * Keeps the id of the user who invited this one, across launches.
 */
class InviterManager private constructor() {

    fun setInviterUserId(inviterUserId: String) {
        Prefs.putString(KEY_INVITER_USER_ID, inviterUserId)
    }

    companion object {
        private const val KEY_INVITER_USER_ID = "INVITER_USER_ID"

        private val instance = InviterManager()

        @JvmStatic
        fun getInstance(): InviterManager = instance
    }
}
