/*
 * Declares the Retrofit endpoint that fetches assignment data, with a companion accessor that
 * builds the service from the shared ApiClient.
 */
package com.example.omega_android.services.assignment

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.AssignmentResponse
import retrofit2.Response
import retrofit2.http.GET

interface AssignmentApi {
    @GET("https://omega.example//api/mobile/v1/assignments")
    suspend fun getAssignmentsData(): Response<AssignmentResponse>

    companion object {
        // The accessor builds a new service on every access and is null whenever
        // ApiClient.client() returns null.
        val api: AssignmentApi?
            get() = ApiClient.client()?.create(AssignmentApi::class.java)
    }
}
