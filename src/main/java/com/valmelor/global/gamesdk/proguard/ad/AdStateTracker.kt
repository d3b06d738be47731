package com.valmelor.global.gamesdk.proguard.ad

import com.valmelor.global.gamesdk.proguard.util.info

/**
 * Records each ad event with its format, and the platform where one is known, in the SDK's log.
 */
class AdStateTracker {

    fun markLoaded(platformId: Int, format: AdFormat) = record("loaded", format, platformId)

    fun markShowing(format: AdFormat) = record("showing", format, null)

    fun reportImpression(platformId: Int, format: AdFormat) = record("impression", format, platformId)

    fun reportClick(platformId: Int, format: AdFormat) = record("click", format, platformId)

    private fun record(event: String, format: AdFormat, platformId: Int?) {
        val platform = platformId?.let { " platform=${AdPlatform.fromValue(it)}" } ?: ""
        info("ad $event: format=$format$platform")
    }
}
