/*
 * Forwards each profile operation to a newly obtained ProfileApi with its arguments unchanged.
 * Most methods return null when no API client is available, which callers can tell apart from an
 * HTTP error Response. getGrades instead runs through RequestCacheManager.shared and throws when
 * the client is missing.
 */
package com.example.omega_android.services.profile

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.GradeResponse
import com.example.omega_android.shared.models.ProfileResponse
import retrofit2.Response

class ProfileRepository {

    suspend fun getProfileInfo(): Response<ProfileResponse>? {
        return ProfileApi.getApi()?.getProfileInfo()
    }

    /**
     * Only these six fields of the ProfileResponse are sent, and any other data it holds is
     * ignored.
     */
    suspend fun updateProfileInfo(request: ProfileResponse): Response<ProfileResponse>? {
        return ProfileApi.getApi()?.updateProfileInfo(
            firstName = request.firstName,
            middleName = request.middleName,
            lastName = request.lastName,
            mobileNumber = request.mobileNumber,
            mobileCountryCode = request.mobileCountryCode,
            email = request.email
        )
    }

    suspend fun changePassword(oldPassword: String, newPassword: String): Response<Unit>? {
        return ProfileApi.getApi()?.changePassword(oldPassword, newPassword)
    }

    /**
     * The return type cannot be null, so a missing client becomes an exception thrown inside the
     * perform block.
     */
    suspend fun getGrades(): Response<GradeResponse> {
        // Goes through the shared request cache under the "getGrades" key
        return RequestCacheManager.shared.perform("getGrades") {
            ProfileApi.getApi()?.getGrades() ?: throw Exception("Failed to fetch grades")
        }
    }

    suspend fun mobileInfo(mobileAgent: String, mobileToken: String): Response<Unit>? {
        return ProfileApi.getApi()?.mobileInfo(mobileAgent, mobileToken)
    }

    suspend fun updateGrade(gradeId: String): Response<Unit>? {
        return ProfileApi.getApi()?.updateGrade(gradeId)
    }

    /**
     * Only calls the server endpoint, and clears no local session state itself.
     */
    suspend fun logout(): Response<Unit>? {
        return ProfileApi.getApi()?.logout()
    }

    suspend fun deleteAccount(): Response<Unit>? {
        return ProfileApi.getApi()?.deleteAccount()
    }
}
