package com.valmelor.global.gamesdk

/**
 * The player's role: its level and the campaign stage it has reached.
 */
class RoleInfo(val level: Int, val campaignLevel: Int)
