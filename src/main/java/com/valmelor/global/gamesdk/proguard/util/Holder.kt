package com.valmelor.global.gamesdk.proguard.util

/**
 * Extends Supplier with accept, so one object can both give and replace a value.
 */
interface Holder<T> : Supplier<T> {

    fun accept(value: T)

}
