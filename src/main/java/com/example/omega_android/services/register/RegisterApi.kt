/*
 * Declares the registration endpoint as a Retrofit interface and builds it on demand from
 * ApiClient, returning null when ApiClient.client() gives no client.
 */
package com.example.omega_android.services.register

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.LoginResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterApi {

    @POST("https://app-backend.example//api/mobile/v1/public/register")
    @FormUrlEncoded
    suspend fun registerUser(@Field("username")username: String, @Field("password") password: String,
                             @Field("firstName") firstName: String, @Field("middleName") middleName: String,
                             @Field("lastName") lastName: String, @Field("mobileNumber") mobileNumber: String,
                             @Field("mobileCountryCode") mobileCountryCode: String,
                             @Field("email") email: String): Response<LoginResponse>

    companion object {
        fun getApi(): RegisterApi? {

            return ApiClient.client()?.create(RegisterApi::class.java)
        }
    }
}
