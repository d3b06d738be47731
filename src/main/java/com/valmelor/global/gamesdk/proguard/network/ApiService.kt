/*
 * Declares the Retrofit endpoints, relative to the meta-data base URL: a GET for one ad format's
 * config, whose type is an AdFormat key, and a form-encoded POST of a behavior code and message.
 */
package com.valmelor.global.gamesdk.proguard.network

import com.valmelor.global.gamesdk.proguard.ad.RemoteAdConfig
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("ad/config")
    suspend fun fetchAdConfig(@Query("type") type: String): ApiResponse<RemoteAdConfig>

    @FormUrlEncoded
    @POST("behavior/report")
    suspend fun reportBehavior(@Field("code") code: Int, @Field("message") message: String): ApiResponse<Any>
}
