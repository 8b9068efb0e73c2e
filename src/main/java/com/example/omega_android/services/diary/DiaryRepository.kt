/*
 * Fetches a date's diaries through RequestCacheManager under a key built from that date.
 */
package com.example.omega_android.services.diary

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.DiaryResponse
import retrofit2.Response

class DiaryRepository {
    suspend fun getDiaries(date: String): Response<DiaryResponse> {
        return RequestCacheManager.shared.perform(
            key = "getDiariesData_${date}",
            request = {
                DiaryApi.getApi()?.getDiaries(date) ?: throw Exception("Failed to fetch diary")
            },
        )
    }
}
