package com.example.omega_android.managers.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app version, version code and build shown by AppUtils.appFooter to every request.
 */
class VersionBuildInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("App-Version", "2.0.3")
            .header("App-Version-Code", "17")
            .header("App-Build", "2")
            .build()
        return chain.proceed(request)
    }
}
