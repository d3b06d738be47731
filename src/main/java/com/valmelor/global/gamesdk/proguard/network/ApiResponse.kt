package com.valmelor.global.gamesdk.proguard.network

/**
 * The server's envelope: code 0 means success, and data then holds the answer.
 */
data class ApiResponse<T>(val code: Int, val message: String?, val data: T?)
