/*
 * Unpacks a RegisterRequest into the separate form fields that RegisterApi expects and returns the
 * raw Retrofit response unchanged.
 */
package com.example.omega_android.services.register

import com.example.omega_android.shared.models.LoginResponse
import com.example.omega_android.shared.models.RegisterRequest
import retrofit2.Response

class RegisterRepository {

    suspend fun registerUser(registerRequest: RegisterRequest): Response<LoginResponse>? {
        // Yields null without touching the network when getApi() returns null, so callers must
        // treat null as a failed request. HTTP failures come back as a non-null Response with a
        // non-2xx code, not as exceptions.
        return RegisterApi.getApi()?.registerUser(username = registerRequest.username, password = registerRequest.password,
                                                            firstName = registerRequest.firstName, middleName = registerRequest.middleName,
                                                                lastName = registerRequest.lastName, mobileNumber = registerRequest.mobileNumber,
                                                                mobileCountryCode = registerRequest.mobileCountryCode, email = registerRequest.email)
    }
}
