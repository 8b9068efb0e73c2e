/*
 * Declares the Retrofit endpoints for the public account flows: login by POST, and forgotten
 * password and reset by PATCH, all form-encoded. They are created from ApiClient.unAuthClient()
 * rather than the authenticated client, because they are called before a login exists.
 */
package com.example.omega_android.services.login

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.ForgetPasswordResponse
import com.example.omega_android.shared.models.LoginResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.PATCH
import retrofit2.http.POST

interface UserApi {

    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/public/forget-password")
    suspend fun forgetPassword(@Field("username") username: String): Response<ForgetPasswordResponse>

    @FormUrlEncoded
    @POST("https://backend.example//api/mobile/v1/public/login")
    suspend fun loginUser(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginResponse>

    /**
     * Takes the temporary password and the new one, with the new one sent under the form field
     * password.
     */
    @FormUrlEncoded
    @PATCH("https://backend.example//api/mobile/v1/public/reset-password")
    suspend fun resetPassword(
        @Field("username") username: String,
        @Field("tempPassword") tempPassword: String,
        @Field("password") password: String,
    ): Response<Unit>

    companion object {

        // Returns null when unAuthClient() is null, which UserRepository passes on to its callers
        // unchanged.
        fun getApi(): UserApi? {
            return ApiClient.unAuthClient()?.create(UserApi::class.java)
        }
    }
}
