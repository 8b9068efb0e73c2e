/*
 * Adds an Authorization bearer header carrying the provider's current token to each request; a
 * null token produces the text Bearer null.
 */
package com.example.omega_android.managers.api

import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(private val tokenProvider: TokenProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val token: String? = tokenProvider.getToken()
        val request = chain.request().newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .build()
        return chain.proceed(request)
    }
}
