/*
 * Fetches one course's chapters through RequestCacheManager.shared.perform.
 */
package com.example.omega_android.services.chapter

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.ChapterResponse
import retrofit2.Response

class ChapterRepository {
    suspend fun getChapters(courseId: String): Response<ChapterResponse> {
        // The key includes courseId, so each course gets its own key; for example, course 42 uses
        // getChaptersData_42.
        return RequestCacheManager.shared.perform("getChaptersData_${courseId}") {
            // A null API accessor becomes a thrown Exception.
            ChapterApi.api?.getChapters(courseId) ?: throw Exception("Failed to fetch chapters")
        }
    }
}
