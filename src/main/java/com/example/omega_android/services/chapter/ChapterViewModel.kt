/*
 * Holds chapter results in LiveData for observers; getChapters passes the repository call for one
 * course to BaseViewModel.safeApiCall with chapterResult as its target.
 */
package com.example.omega_android.services.chapter

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ChapterResponse

class ChapterViewModel(application: Application) : BaseViewModel(application) {
    private val chapterRepo = ChapterRepository()

    val chapterResult = MutableLiveData<BaseResponse<ChapterResponse>>()

    fun getChapters(courseId: String) {
        // While the result holds Loading, the call is dropped, even when it asks for a different
        // courseId than the pending one.
        if (chapterResult.value is BaseResponse.Loading) {
            return
        }

        safeApiCall(chapterResult) {
            chapterRepo.getChapters(courseId)
        }
    }
}
