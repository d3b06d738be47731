/*
 * Gives callers one banner type to place in a layout, load and destroy, whatever network serves
 * it. The factory picks the implementation from the config's platform value and passes it that
 * platform's ad unit.
 */
package com.valmelor.global.gamesdk.proguard.banner

import android.content.Context
import android.view.View
import com.valmelor.global.gamesdk.proguard.ad.AdPlatform
import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig

interface BannerAd {

    fun getView(): View

    fun load()

    fun destroy()

    companion object BannerAdFactory {
        private const val testAdUnitId = "ca-app-pub-3940256099942544/6300978111"
        fun createBannerAd(
            context: Context,
            config: RemoteAdConfig
        ): BannerAd {
            // If the chosen platform's ad unit is null, the !! below throws a
            // NullPointerException. NONE throws IllegalStateException.
            return when (AdPlatform.fromValue(config.platform)) {
                AdPlatform.GOOGLE -> GoogleBannerAd(
                    context,
                    config.googleAdUnit!!
                )
                AdPlatform.FACEBOOK -> FacebookBannerAd(
                    context,
                    config.facebookAdUnit!!
                )
                AdPlatform.NONE -> throw IllegalStateException("wrong ad platform!")
            }
        }
    }
}
