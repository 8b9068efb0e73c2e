package com.example.omega_android.services.exam

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ExamResponse

class ExamViewModel(application: Application) : BaseViewModel(application) {

    val examRepo: ExamRepository = ExamRepository()
    val examResult = MutableLiveData<BaseResponse<ExamResponse>>()

    fun getExams(courseId: String, publishYear: String) {
        // Skips the call while examResult holds Loading, so a request made in the meantime is
        // dropped even if its courseId or publishYear differ.
        if (examResult.value is BaseResponse.Loading) return

        safeApiCall(
            liveData = examResult,
            apiCall = { examRepo.getExams(courseId, publishYear) }
        )
    }

}
