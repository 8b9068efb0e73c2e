/*
 * Fetches assignments through RequestCacheManager.shared.perform under the fixed key
 * getAssignmentsData, with the API call inside the passed block.
 */
package com.example.omega_android.services.assignment

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.AssignmentResponse
import retrofit2.Response

class AssignmentRepository {
    suspend fun getAssignmentsData(): Response<AssignmentResponse> {
        return RequestCacheManager.shared.perform("getAssignmentsData") {
            // A null API accessor becomes a thrown Exception instead of a null response.
            AssignmentApi.api?.getAssignmentsData() ?: throw Exception("Failed to fetch assignments")
        }
    }
}
