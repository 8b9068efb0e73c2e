/*
 * Declares GET calls that each take a complete URL through @Url and return either a raw body or a
 * parsed RefreshUrlResponse. Its two factories differ only in which ApiClient client they build
 * from.
 */
package com.example.omega_android.services.resource

import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.shared.models.RefreshUrlResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface ResourceApi {


    @GET
    suspend fun getVideoResource(@Url url: String): Response<ResponseBody>

    @GET
    suspend fun downloadPdf(@Url url: String): Response<ResponseBody>

    @GET
    suspend fun getResource(@Url url: String): Response<ResponseBody>

    @GET
    suspend fun refreshUrl(@Url refreshUrl: String): Response<RefreshUrlResponse>



    companion object {
        fun getApi(): ResourceApi? {

            return ApiClient.client()?.create(ResourceApi::class.java)

        }

        fun getApiNoAuth(): ResourceApi? {
            return ApiClient.unAuthClient()?.create(ResourceApi::class.java)
        }
    }

}
