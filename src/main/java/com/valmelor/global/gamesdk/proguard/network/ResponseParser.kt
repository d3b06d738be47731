package com.valmelor.global.gamesdk.proguard.network

object ResponseParser {
    /**
     * Success only for code 0 with data; any other envelope is a Failure with its code and message.
     */
    fun <T> parse(response: ApiResponse<T>): ParseResult<T> {
        val data = response.data
        return if (response.code == 0 && data != null) {
            ParseResult.Success(data)
        } else {
            ParseResult.Failure(response.code, response.message)
        }
    }
}
