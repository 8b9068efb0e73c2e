/*
 * Fetches a course's exams for a year through RequestCacheManager, keyed on both values.
 */
package com.example.omega_android.services.exam

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.ExamResponse
import retrofit2.Response

class ExamRepository {
    suspend fun getExams(courseId: String, publishYear: String): Response<ExamResponse> {
        return RequestCacheManager.shared.perform(
            key = "getExams_${courseId}_${publishYear}",
            request = {
                ExamApi.getApi()?.getExams(courseId, publishYear) ?: throw Exception("Failed to fetch exam")
            },
        )
    }
}
