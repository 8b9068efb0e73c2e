/*
 * Fetches announcements through RequestCacheManager under the label "getAnnouncements". A missing
 * API service becomes a thrown exception, which safeApiCall reports as a generic error.
 */
package com.example.omega_android.services.announcement

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.AnnouncementResponse
import retrofit2.Response

class AnnouncementRepository {

    suspend fun getAnnouncements(): Response<AnnouncementResponse> {
        return RequestCacheManager.shared.perform("getAnnouncements") {
            AnnouncementApi.api?.getAnnouncements()
                ?: throw Exception("Failed to fetch announcement")
        }
    }
}
