/*
 * Exposes diary loading to the UI: getDiaries passes the repository call to
 * BaseViewModel.safeApiCall, which is given diaryResult as the LiveData to report into.
 */
package com.example.omega_android.services.diary

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.DiaryResponse

class DiaryViewModel(application: Application) : BaseViewModel(application) {

    val diaryRepo: DiaryRepository = DiaryRepository()
    val diaryResult = MutableLiveData<BaseResponse<DiaryResponse>>()

    /**
     * There is no in-flight check here, so every call reaches safeApiCall.
     */
    fun getDiaries(date: String) {
        safeApiCall(
            liveData = diaryResult,
            apiCall = { diaryRepo.getDiaries(date) }
        )
    }

}
