/*
 * Holds the rewarded and full-screen listeners that subclasses notify from SDK callbacks. Owners
 * install them through the public setters and subclasses read them through the protected getters.
 * release or the protected replace methods can set them to null.
 */
package com.valmelor.global.gamesdk.proguard.loader

import com.valmelor.global.gamesdk.proguard.ad.InterstitialAdListener
import com.valmelor.global.gamesdk.proguard.ad.RewardedAdListener

abstract class BaseAdLoader {
    private var rewardListener: RewardedAdListener? = null

    private var fullScreenListener: InterstitialAdListener? = null

    fun setFullScreenListener(listener: InterstitialAdListener) {
        this.fullScreenListener = listener
    }

    protected fun replaceRewardListener(listener: RewardedAdListener?) {
        this.rewardListener = listener
    }

    protected fun replaceFullScreenListener(listener: InterstitialAdListener?) {
        this.fullScreenListener = listener
    }

    fun setRewardListener(listener: RewardedAdListener) {
        this.rewardListener = listener
    }

    /**
     * Drops both listeners, so that no later callback reaches the released owner.
     */
    fun release() {
        replaceRewardListener(null)
        replaceFullScreenListener(null)
    }

    /**
     * Subclasses call the listeners through ?., so callbacks that arrive after release are dropped
     * without error.
     */
    protected fun getFullScreenListener(): InterstitialAdListener? {
        return fullScreenListener
    }

    protected fun getRewardListener(): RewardedAdListener? {
        return rewardListener
    }
}
