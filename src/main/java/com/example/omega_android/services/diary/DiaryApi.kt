/*
 * Declares the Retrofit call that fetches diaries for a date, plus a factory that builds it from
 * the shared ApiClient.
 */
package com.example.omega_android.services.diary

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.DiaryResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DiaryApi {

    @GET("https://backend.example//api/mobile/v1/diaries")
    suspend fun getDiaries(@Query("date") date: String): Response<DiaryResponse>

    companion object {
        // Yields null when ApiClient.client() is null.
        fun getApi(): DiaryApi? {
            return ApiClient.client()?.create(DiaryApi::class.java)
        }
    }
}
