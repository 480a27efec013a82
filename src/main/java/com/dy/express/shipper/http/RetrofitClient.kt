/*
 * Builds one OkHttp client and one Retrofit service lazily on first use; that first read needs
 * App.mInstance to resolve the base URL.
 */
package com.dy.express.shipper.http

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.http.conver.CusGsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * One Retrofit for the app; the base URL is the string resource base_url, and every request
 * carries the login token of App.token.
 */
object RetrofitClient {

    /**
     * App.token is read on every request, so a token set after login is sent without rebuilding
     * the client; header() replaces any earlier token header.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", App.token).build())
            }
            .build()
    }

    /**
     * The property getter would also be called getService on the JVM and clash with the function
     * below; JvmName renames it.
     */
    @get:JvmName("serviceInstance")
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(App.mInstance.getString(R.string.base_url))
            .client(okHttpClient)
            .addConverterFactory(CusGsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun getService(): ApiService = service
}
