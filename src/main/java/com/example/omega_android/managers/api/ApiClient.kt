/*
 * Builds two OkHttp clients and lazily creates one Retrofit instance for each, both using Gson and
 * the same base URL. The authenticated client adds a bearer token, a version interceptor, 401
 * handling and a token authenticator; the other client only logs and adds the version. init must
 * run before client() or unAuthClient(), because both read lateinit clients that only init sets.
 */
package com.example.omega_android.managers.api

import android.content.Context
import com.example.omega_android.managers.KeyStoreManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

        lateinit var mHttpLoggingInterceptor: HttpLoggingInterceptor
        lateinit var mOkHttpClient: OkHttpClient
        lateinit var mOkHttpClientNoAuth: OkHttpClient
        private lateinit var tokenProvider: TokenProvider
        private lateinit var keyStoreManager: KeyStoreManager
        var mRetrofit: Retrofit? = null
        private var mRetrofitNoAuth: Retrofit? = null

        fun init(context: Context) {

            keyStoreManager = KeyStoreManager(context.applicationContext!!)
            tokenProvider = SharedPreferencesTokenProvider(keyStoreManager)

            val ver = VersionBuildInterceptor()

            // Headers only: request and response bodies carry passwords and tokens.
            mHttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
                .apply { redactHeader("Authorization") }

            // Application interceptors run in the order they are added, so logging sees each
            // request before the Authorization header is added. On a 401, the authenticator runs
            // inside OkHttp's chain before UnauthorizedInterceptor sees the final response.
            mOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(mHttpLoggingInterceptor)
                .addInterceptor(TokenInterceptor(tokenProvider))
                .addInterceptor(ver)
                .addInterceptor(UnauthorizedInterceptor(context))
                .authenticator(TokenAuthenticator(keyStoreManager, context as? SessionManager))
                .build()

            mOkHttpClientNoAuth = OkHttpClient.Builder()
                .addInterceptor(mHttpLoggingInterceptor)
                .addInterceptor(ver)
                .build()


    }


        fun client(): Retrofit? {
        // The Retrofit instance is built only on the first call; a later init replaces the OkHttp
        // clients, but this cached instance keeps the client it was built with.
        if (mRetrofit == null) {
            val completeHttpClient = mOkHttpClient.newBuilder().build()

            mRetrofit = Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(completeHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return mRetrofit
    }

    fun unAuthClient(): Retrofit? {
        if (mRetrofitNoAuth == null) {
            val completeHttpClient = mOkHttpClientNoAuth.newBuilder().build()

            mRetrofitNoAuth = Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(completeHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return mRetrofitNoAuth
    }

}
