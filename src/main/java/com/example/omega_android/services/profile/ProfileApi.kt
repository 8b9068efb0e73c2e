/*
 * Declares the Retrofit endpoints for the signed-in user's profile. These cover reading and
 * editing profile details, changing the password, listing and choosing a grade, sending device
 * info, logging out and deleting the account. Every method is a suspend call that returns a
 * Retrofit Response, so callers must check the status and body themselves. The form-encoded PATCH
 * calls send their arguments as form fields, and the other calls send no body. getApi builds an
 * implementation from ApiClient's client.
 */
package com.example.omega_android.services.profile

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.GradeResponse
import com.example.omega_android.shared.models.ProfileResponse
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH

interface ProfileApi {

    /**
     * Each annotation carries a full URL, which Retrofit uses as it stands instead of resolving it
     * against the client's base URL.
     */
    @GET("https://backend.example//api/mobile/v1/profile/info")
    suspend fun getProfileInfo(): Response<ProfileResponse>

    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/profile/info")
    suspend fun updateProfileInfo(
        @Field("firstName") firstName: String,
        @Field("middleName") middleName: String?,
        @Field("lastName") lastName: String,
        @Field("mobileNumber") mobileNumber: String?,
        @Field("mobileCountryCode") mobileCountryCode: Int,
        @Field("email") email: String
    ): Response<ProfileResponse>

    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/profile/password")
    suspend fun changePassword(
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Response<Unit>

    @GET("https://backend.example//api/mobile/v1/grades")
    suspend fun getGrades(): Response<GradeResponse>

    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/device-info")
    suspend fun mobileInfo(
        @Field("mobileAgent") mobileAgent: String,
        @Field("mobileToken") mobileToken: String
    ): Response<Unit>

    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/profile/grade")
    suspend fun updateGrade(
        @Field("gradeId") gradeId: String
    ): Response<Unit>

    @PATCH("https://backend.example//api/mobile/v1/profile/logout")
    suspend fun logout(): Response<Unit>

    @DELETE("https://backend.example//api/mobile/v1/profile")
    suspend fun deleteAccount(): Response<Unit>

    companion object {
        // Creates a fresh implementation on each call and yields null whenever ApiClient.client()
        // is null, so every caller must handle a missing API.
        fun getApi(): ProfileApi? {
            return ApiClient.client()?.create(ProfileApi::class.java)
        }
    }
}
