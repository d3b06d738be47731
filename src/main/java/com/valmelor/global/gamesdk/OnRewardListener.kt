package com.valmelor.global.gamesdk

/**
 * Told when the player has earned the reward of a rewarded video.
 */
fun interface OnRewardListener {
    fun onReward()
}
