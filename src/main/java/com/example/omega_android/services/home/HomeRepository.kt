/*
 * Wraps HomeApi: the home fetch runs through RequestCacheManager under one fixed key, while
 * enrollment calls the API directly with no cache layer.
 */
package com.example.omega_android.services.home

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.shared.models.HomeResponse
import retrofit2.Response

class HomeRepository  {

    suspend fun getHomeData(): Response<HomeResponse> {
        return RequestCacheManager.shared.perform(key = "getHomeData") {
            // A missing service becomes a thrown exception here, whereas createCourseEnrollment
            // just returns null.
            HomeApi.getApi()?.getHomeData() ?: throw Exception("Failed to fetch home info")
        }
    }

    suspend fun createCourseEnrollment(enrollmentType: String, courseId: String): Response<Unit>? {
        return HomeApi.getApi()?.createCourseEnrollment(enrollmentType, courseId)
    }
}
