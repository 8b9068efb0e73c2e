/*
 * Thin pass-through to ResourceApi: content fetches use the getApiNoAuth() instance, refreshUrl
 * uses getApi(), and each returns null when its factory yields no client.
 */
package com.example.omega_android.services.resource

import com.example.omega_android.shared.models.RefreshUrlResponse
import okhttp3.ResponseBody
import retrofit2.Response

class ResourceRepository {

    suspend fun getResource(url: String): Response<ResponseBody>? {
        return ResourceApi.getApiNoAuth()?.getResource(url)
    }

    suspend fun downloadPdf(url: String): Response<ResponseBody>? {
        return ResourceApi.getApiNoAuth()?.downloadPdf(url)
    }

    suspend fun refreshUrl(refreshUrl: String): Response<RefreshUrlResponse>? {
        return ResourceApi.getApi()?.refreshUrl(refreshUrl)
    }
}
