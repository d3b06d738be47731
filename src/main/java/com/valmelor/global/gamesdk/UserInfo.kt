package com.valmelor.global.gamesdk

/**
 * The logged-in user. The reporters read none of its members.
 */
class UserInfo
