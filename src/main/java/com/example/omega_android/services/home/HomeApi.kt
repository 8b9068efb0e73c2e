/*
 * Declares the Retrofit endpoints for the home screen. One is a form-encoded POST that enrolls in
 * a course, and the other is a GET that returns the home payload. Both are created from the
 * authenticated ApiClient.client().
 */
package com.example.omega_android.services.home

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.HomeResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface HomeApi {
    @FormUrlEncoded
    @POST("https://backend.example//api/mobile/v1/course-enrollments")
    suspend fun createCourseEnrollment(
        @Field("enrollmentType") enrollmentType: String,
        @Field("courseId") courseId: String
    ): Response<Unit>

    @GET("https://backend.example//api/mobile/v1/home")
    suspend fun getHomeData(): Response<HomeResponse>

    companion object {

        // Returns null when ApiClient.client() is null, so every caller has to handle a missing
        // service.
        fun getApi(): HomeApi? {
            return ApiClient.client()?.create(HomeApi::class.java)
        }
    }
}
