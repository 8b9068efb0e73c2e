/*
 * Declares Retrofit suspend endpoints for one chapter's sub-chapter list and for a single
 * sub-chapter. They return the raw Response so callers can check status and body.
 */
package com.example.omega_android.services.subChapter

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.screens.home.subChapters.SubChapter
import com.example.omega_android.shared.models.SubChapterResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface SubChapterApi {
    @GET("https://backend.example//api/mobile/v1/chapters/{chapterId}/sub-chapters")
	suspend fun getSubChapterData(@Path("chapterId") chapterId:String): Response<SubChapterResponse>
	
	@GET("https://backend.example//api/mobile/v1/chapters/{chapterId}/sub-chapters/{id}")
	suspend fun getSubChapterByID(
		@Path("chapterId") chapterId: String,
		@Path("id") id:String
	): Response<SubChapter>

	companion object {
		// Returns null instead of throwing when ApiClient.client() is null, so every caller must
		// handle a missing API.
		fun getApi() = ApiClient.client()?.create(SubChapterApi::class.java)
	}
}
