/*
 * Retrofit call for one chapter's FAQs, built from the shared client.
 */
package com.example.omega_android.services.faq

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.FaqResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface FaqApi {
    /**
     * Absolute, so the client's base URL is not applied.
     */
    @GET("https://learnhub.example//api/mobile/v1/chapters/{chapterId}/faqs")
    suspend fun getFaqsData(@Path(value = "chapterId") chapterId: String)
    : Response<FaqResponse>

    companion object {
        // Yields null whenever ApiClient.client() does.
        fun getApi() : FaqApi? {
            return ApiClient.client()?.create(FaqApi::class.java)
        }
    }
}
