package com.valmelor.global.gamesdk.proguard.util

/**
 * Produces a value of type T on demand through get.
 */
interface Supplier<T> {

    fun get(): T

}
