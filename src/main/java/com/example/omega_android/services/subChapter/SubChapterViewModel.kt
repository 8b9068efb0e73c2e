/*
 * Exposes the sub-chapter list and single sub-chapter results as LiveData of BaseResponse. Both
 * methods delegate to SubChapterRepository through BaseViewModel.safeApiCall. Each fetch method
 * returns early while its own LiveData holds Loading.
 */
package com.example.omega_android.services.subChapter

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.screens.home.subChapters.SubChapter
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.SubChapterResponse

class SubChapterViewModel(application: Application) : BaseViewModel(application) {
	val subChapterRepo = SubChapterRepository()
	val subChapterResult = MutableLiveData<BaseResponse<SubChapterResponse>>()
    val subChapterByIdResult = MutableLiveData<BaseResponse<SubChapter>>()

	fun getSubChapterData(chapterId: String) {
		// A call made while loading is dropped, not queued, even if it has a different chapterId.
		if (subChapterResult.value is BaseResponse.Loading) return

		safeApiCall(subChapterResult) {
			subChapterRepo.getSubChapterData(chapterId)
		}
	}

    fun getSubChapterByID(chapterId: String, id: String) {
        // This guard checks only this LiveData, so a list request still loading does not block it.
        if (subChapterByIdResult.value is BaseResponse.Loading) return

        safeApiCall(subChapterByIdResult) {
            subChapterRepo.getSubChapterByID(chapterId, id)
        }
    }
}
