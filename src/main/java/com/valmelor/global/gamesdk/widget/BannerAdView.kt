/*
 * Hosts a banner ad in a LinearLayout whose work follows attachment to a window. On each attach it
 * fetches the banner ad config from the API inside a coroutine on the main dispatcher and parses
 * it. It then creates a banner, adds the banner's view at full width and starts loading. On detach
 * it destroys the banner and cancels pending work. Any network or parse failure yields null, so no
 * banner is shown for that attach.
 */
package com.valmelor.global.gamesdk.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import com.valmelor.global.gamesdk.proguard.ad.AdFormat
import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig
import com.valmelor.global.gamesdk.proguard.banner.BannerAd
import com.valmelor.global.gamesdk.proguard.network.ApiClient
import com.valmelor.global.gamesdk.proguard.network.ParseResult
import com.valmelor.global.gamesdk.proguard.network.ResponseParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class BannerAdView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), CoroutineScope {

    companion object {
        private const val TAG = "BannerAdView"
    }

    private var bannerAd: BannerAd? = null

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the whole job and, with it,
     * later launches.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Returns null when the request fails, when parsing throws, or when the parser reports
     * ParseResult.Failure. Exceptions are printed, not rethrown.
     */
    private suspend fun loadRemoteAdConfig(): RemoteAdConfig? {
        val response = try {
            ApiClient.apiService().fetchAdConfig(AdFormat.BANNER.key)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return try {
            when (val result = ResponseParser.parse<RemoteAdConfig>(response)) {
                is ParseResult.Success -> result.value
                is ParseResult.Failure -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow: ")
        // A banner destroyed at an earlier detach gives way to the one loaded now.
        bannerAd?.let { removeView(it.getView()) }
        launch {
            loadRemoteAdConfig()?.let {
                val banner = BannerAd.createBannerAd(context, it)
                // The banner is stored before loading starts, so onDetachedFromWindow can destroy
                // it even mid-load.
                bannerAd = banner
                addView(
                    banner.getView(), LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                    )
                )
                banner.load()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow: ")
        // The banner is destroyed before the job's children are cancelled. A load still in flight
        // is cancelled and never adds a view; the job itself stays, so a later attach loads again.
        bannerAd?.destroy()
        job.cancelChildren()
    }

}
