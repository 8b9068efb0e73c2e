/*
 * Fetches a chapter's exercises through RequestCacheManager under a per-chapter key.
 */
package com.example.omega_android.services.exercises

import com.example.omega_android.managers.RequestCacheManager

class ExerciseRepository {
    suspend fun getExercisesData(chapterId: String) =
        RequestCacheManager.shared.perform(key = "getExercisesData_$chapterId") {
        // Throws only when no API could be built.
        ExerciseApi.getApi()?.getExercisesData(chapterId)
            ?: throw Exception("Failed to fetch exercises")
    }
}
