/*
 * Holds assignment results in LiveData for observers; getAssignmentsData passes the repository
 * call to BaseViewModel.safeApiCall with assignmentResult as its target.
 */
package com.example.omega_android.services.assignment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.AssignmentResponse
import com.example.omega_android.shared.models.BaseResponse

class AssignmentViewModel(application: Application) : BaseViewModel(application) {
    val assignmentRepo = AssignmentRepository()

    val assignmentResult = MutableLiveData<BaseResponse<AssignmentResponse>>()

    fun getAssignmentsData() {
        // If the result already holds Loading, a repeated call returns at once, so overlapping
        // calls start no second request.
        if (assignmentResult.value is BaseResponse.Loading) {
            return
        }

        safeApiCall(assignmentResult) {
            assignmentRepo.getAssignmentsData()
        }
    }
}
