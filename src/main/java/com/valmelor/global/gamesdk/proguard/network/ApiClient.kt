/*
 * apiService() builds a new Retrofit instance on each call, so it reads the base URL from
 * meta-data every time. All instances share one OkHttp client, which is built lazily on first use.
 * AppContext must already be set by GameSdk.init, because both apiService and the interceptor read
 * it.
 */
package com.valmelor.global.gamesdk.proguard.network

import com.valmelor.global.gamesdk.proguard.app.AppContext
import com.valmelor.global.gamesdk.proguard.util.MetaDataReader
import com.valmelor.global.gamesdk.proguard.util.getAndroidId
import com.valmelor.global.gamesdk.proguard.util.getBrand
import com.valmelor.global.gamesdk.proguard.util.getModelAndOs
import com.valmelor.global.gamesdk.proguard.util.getUserAgent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Talks to the game's server, whose base URL is the application's SERVER_URL_KEY meta-data. Every
 * request carries the device's values as headers.
 */
object ApiClient {
    const val SERVER_URL_KEY = "com.valmelor.global.gamesdk.SERVER_URL"

    /**
     * The interceptor runs for each request, so the header values are read at send time, not when
     * the client is built.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val context = AppContext.get()
                val request = chain.request().newBuilder()
                    .header("X-Android-Id", getAndroidId(context))
                    .header("X-Brand", getBrand())
                    .header("X-Model-Os", getModelAndOs())
                // User-Agent is set only when getUserAgent returns a value; otherwise OkHttp's own
                // default is sent.
                getUserAgent(context)?.let { request.header("User-Agent", it) }
                chain.proceed(request.build())
            }
            .build()
    }

    fun apiService(): ApiService {
        // When the meta-data is missing, the exception is thrown here, before any request is
        // built.
        val baseUrl = MetaDataReader.getMetaDataString(AppContext.get(), SERVER_URL_KEY)
            ?: throw IllegalStateException("$SERVER_URL_KEY is not set")
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
