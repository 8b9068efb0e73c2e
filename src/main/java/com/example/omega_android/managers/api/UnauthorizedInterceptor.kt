/*
 * Logs every response code and returns the response unchanged; on a 401 it posts a cache wipe and
 * navigation to login.
 */
package com.example.omega_android.managers.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.omega_android.utils.AuthUtils
import okhttp3.Interceptor
import okhttp3.Response

class UnauthorizedInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        Log.e("UnauthorizedInterceptor", "intercept: ${response.code}")
        if (response.code == 401) {
            // Posted to the main looper because intercept runs on an OkHttp thread.
            Handler(Looper.getMainLooper()).post {

                AuthUtils.deleteCacheAndNavigateToLogin(context)
            }
        }
        return response
    }
}
