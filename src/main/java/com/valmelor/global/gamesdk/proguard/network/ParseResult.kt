/*
 * Holds the outcome of ResponseParser.parse: the envelope's data on success, or else its code and
 * message.
 */
package com.valmelor.global.gamesdk.proguard.network

sealed class ParseResult<out T> {
    data class Success<T>(val value: T) : ParseResult<T>()

    data class Failure(val code: Int, val message: String?) : ParseResult<Nothing>()
}
