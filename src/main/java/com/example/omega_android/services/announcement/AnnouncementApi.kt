/*
 * Declares the Retrofit endpoint for announcements; the companion builds a new service from
 * ApiClient on each read, or null when there is no client.
 */
package com.example.omega_android.services.announcement

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.AnnouncementResponse
import retrofit2.Response
import retrofit2.http.GET

interface AnnouncementApi {
    @GET("https://omega.example//api/mobile/v1/announcements")
    suspend fun getAnnouncements(): Response<AnnouncementResponse>

    companion object {
        val api: AnnouncementApi?
            get() = ApiClient.client()?.create(AnnouncementApi::class.java)
    }
}
