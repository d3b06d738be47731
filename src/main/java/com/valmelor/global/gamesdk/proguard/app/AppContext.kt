package com.valmelor.global.gamesdk.proguard.app

import android.content.Context
import com.valmelor.global.gamesdk.proguard.util.Holder

/**
 * The application context, handed in by GameSdk.init before anything reads it.
 */
object AppContext : Holder<Context> {
    private lateinit var context: Context

    override fun get(): Context = context

    override fun accept(value: Context) {
        context = value
    }
}
