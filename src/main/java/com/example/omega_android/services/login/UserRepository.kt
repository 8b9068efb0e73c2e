/*
 * Passes calls from LoginViewModel to UserApi: each method gets a fresh service via
 * UserApi.getApi() and returns its Response, or null when no client exists.
 */
package com.example.omega_android.services.login

import com.example.omega_android.shared.models.ForgetPasswordResponse
import com.example.omega_android.shared.models.LoginResponse
import retrofit2.Response

class UserRepository  {

    suspend fun loginUser(username: String, password: String): Response<LoginResponse>? {
        return UserApi.getApi()?.loginUser(username, password)
    }

    suspend fun forgetPassword(username: String): Response<ForgetPasswordResponse>? {
        return UserApi.getApi()?.forgetPassword(username)
    }

    suspend fun resetPassword(username: String, tempPassword: String, newPassword: String): Response<Unit>? {
        // Named arguments map newPassword onto the API's password field and keep the two password
        // strings from being swapped.
        return UserApi.getApi()?.resetPassword(
            username = username,
            tempPassword = tempPassword,
            password = newPassword
        )
    }
}
