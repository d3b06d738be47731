/*
 * Rewarded video events that a loader reports, each tagged with its platform, including load
 * failure and reward.
 */
package com.valmelor.global.gamesdk.proguard.ad

interface RewardedAdListener {
    fun onAdLoaded(platform: AdPlatform)
    fun onAdLoadFailed(platform: AdPlatform)
    fun onAdShown(platform: AdPlatform)
    fun onAdClosed(platform: AdPlatform)
    fun onAdClicked(platform: AdPlatform)
    fun onRewardEarned(platform: AdPlatform)
}
