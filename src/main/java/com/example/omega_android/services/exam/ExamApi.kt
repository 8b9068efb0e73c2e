/*
 * Declares the Retrofit call that lists a course's exams for a publish year, built from the shared
 * ApiClient.
 */
package com.example.omega_android.services.exam

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.ExamResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ExamApi {

    @GET("https://backend.example//api/mobile/v1/courses/{courseId}/exams")
    suspend fun getExams(@Path("courseId") courseId: String, @Query("publishYear") publishYear: String): Response<ExamResponse>

    companion object {
        fun getApi(): ExamApi? {
            return ApiClient.client()?.create(ExamApi::class.java)
        }
    }
}
