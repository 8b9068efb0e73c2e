/*
 * Exposes home data and enrollment results as LiveData. Each request goes to HomeRepository
 * through the inherited safeApiCall, which receives the target LiveData and the suspend call.
 */
package com.example.omega_android.services.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.HomeResponse

class HomeViewModel(application: Application) : BaseViewModel(application) {
    val homeRepo = HomeRepository()

    val homeResult = MutableLiveData<BaseResponse<HomeResponse>>()
    val enrollmentResult = MutableLiveData<BaseResponse<Unit>>()

    fun getHomeData() {
        // Skips the request while homeResult already holds Loading, so repeated calls don't start
        // duplicate fetches.
        if(homeResult.value is BaseResponse.Loading) return
        safeApiCall(homeResult) {
            homeRepo.getHomeData()
        }
    }

    fun createCourseEnrollment(enrollmentType: String, courseId: String) {
        // Same guard, but on its own LiveData, so an enrollment isn't blocked by a home fetch in
        // progress.
        if(enrollmentResult.value is BaseResponse.Loading) return
        safeApiCall(enrollmentResult) {
            homeRepo.createCourseEnrollment(enrollmentType, courseId)
        }
    }
}
