/*
 * Receives the outcome of GameSdk.shareAppToFacebook, with exactly one call per share.
 */
package com.valmelor.global.gamesdk

interface ShareCallback {
    fun onShareSuccess()

    fun onShareFailed()
}
