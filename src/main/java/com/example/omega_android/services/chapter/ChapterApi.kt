/*
 * Declares the Retrofit endpoint for one course's chapters, with a companion accessor that builds
 * the service from the shared ApiClient.
 */
package com.example.omega_android.services.chapter

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.ChapterResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ChapterApi {
    /**
     * The courseId argument fills the {courseId} segment of this path.
     */
    @GET("https://omega.example//api/mobile/v1/courses/{courseId}/chapters")
    suspend fun getChapters(@Path("courseId") courseId: String): Response<ChapterResponse>

    companion object {
        // The accessor builds a new service on every access and is null whenever
        // ApiClient.client() returns null.
        val api: ChapterApi?
            get() = ApiClient.client()?.create(ChapterApi::class.java)
    }
}
