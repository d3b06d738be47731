/*
 * Returns the first successful result out of up to times attempts, else rethrows the last
 * exception; zero attempts throw IllegalStateException.
 */
package com.valmelor.global.gamesdk.proguard.util

suspend fun <T> retry(times: Int, action: suspend () -> T): T {
    var lastError: Exception = IllegalStateException("Nothing")
    repeat(times) {
        try {
            return action()
        } catch (e: Exception) {
            lastError = e
        }
    }
    throw lastError
}
