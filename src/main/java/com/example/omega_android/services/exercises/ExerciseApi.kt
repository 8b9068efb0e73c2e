/*
 * Retrofit call for one chapter's exercises, built from the shared client.
 */
package com.example.omega_android.services.exercises

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.ExerciseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ExerciseApi {
    /**
     * Being absolute, this URL is used as written instead of being resolved against the client's
     * base URL.
     */
    @GET("https://learnhub.example//api/mobile/v1/chapters/{chapterId}/exercises")
    suspend fun getExercisesData(@Path(value = "chapterId") chapterId: String)
    : Response<ExerciseResponse>

    companion object {
        fun getApi() : ExerciseApi? {
            return ApiClient.client()?.create(ExerciseApi::class.java)
        }
    }
}
