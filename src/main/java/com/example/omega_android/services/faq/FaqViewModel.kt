/*
 * Exposes a chapter's FAQs as LiveData through BaseViewModel.safeApiCall and FaqRepository.
 */
package com.example.omega_android.services.faq

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.FaqResponse

class FaqViewModel(application: Application) : BaseViewModel(application) {
    val faqRepo = FaqRepository()
    val faqResult = MutableLiveData<BaseResponse<FaqResponse>>()

    fun getFaqsData(chapterId: String) {
        // While faqResult holds Loading, further calls for any chapter are dropped rather than
        // queued.
        if (faqResult.value !is BaseResponse.Loading) {
            safeApiCall(faqResult, {
                faqRepo.getFaqsData(chapterId)
            })
        }
    }
}
