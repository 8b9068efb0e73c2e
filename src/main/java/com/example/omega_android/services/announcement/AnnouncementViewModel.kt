/*
 * Exposes announcements as LiveData for the UI to observe. getAnnouncements passes the repository
 * call to safeApiCall, which sets Loading and then Success or Error.
 */
package com.example.omega_android.services.announcement

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.AnnouncementResponse
import com.example.omega_android.shared.models.BaseResponse

class AnnouncementViewModel(application: Application) : BaseViewModel(application) {
    private val announcementsRepo = AnnouncementRepository()

    val announcementResult = MutableLiveData<BaseResponse<AnnouncementResponse>>()

    fun getAnnouncements() {
        // This is the same Loading guard that safeApiCall applies, checked here before the call
        // lambda is built.
        if (announcementResult.value is BaseResponse.Loading) return
        safeApiCall(announcementResult, { announcementsRepo.getAnnouncements() })
    }
}
