/*
 * Exposes profile, password, grade, device-info, logout and account-deletion requests to the UI,
 * each through its own MutableLiveData that observers watch. Every method hands its LiveData and a
 * ProfileRepository call to safeApiCall from BaseViewModel. Four methods first check whether that
 * LiveData already holds BaseResponse.Loading. updateGrade, logout and deleteAccount also pass a
 * block that clears the shared RequestCacheManager.
 */
package com.example.omega_android.services.profile

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.GradeResponse
import com.example.omega_android.shared.models.ProfileResponse

class ProfileViewModel(application: Application) : BaseViewModel(application) {

    /**
     * One repository instance per view model, used by every request method below.
     */
    val profileRepo = ProfileRepository()

    val profileInfoResult: MutableLiveData<BaseResponse<ProfileResponse>> = MutableLiveData()

    fun getProfileInfo() {
        // Returns early when this result's LiveData currently holds Loading, so a second tap while
        // that state is showing starts no duplicate request.
        if (profileInfoResult.value is BaseResponse.Loading)
            return
        // safeApiCall receives both the LiveData to post into and the repository call to run.
        safeApiCall(profileInfoResult) {
            profileRepo.getProfileInfo()
        }
    }

    val updateProfileInfoResult: MutableLiveData<BaseResponse<ProfileResponse>> = MutableLiveData()

    fun updateProfileInfo(request: ProfileResponse) {
        if (updateProfileInfoResult.value is BaseResponse.Loading)
            return
        safeApiCall(updateProfileInfoResult) {
            profileRepo.updateProfileInfo(request)
        }
    }

    val changePasswordResult: MutableLiveData<BaseResponse<Unit>> = MutableLiveData()

    fun changePassword(oldPassword: String, newPassword: String) {
        if (changePasswordResult.value is BaseResponse.Loading)
            return
        safeApiCall(changePasswordResult) {
            profileRepo.changePassword(oldPassword, newPassword)
        }
    }

    val getGradesResult: MutableLiveData<BaseResponse<GradeResponse>> = MutableLiveData()

    fun getGrades() {
        if (getGradesResult.value is BaseResponse.Loading)
            return
        safeApiCall(getGradesResult) {
            profileRepo.getGrades()
        }
    }

    val updateGradeResult: MutableLiveData<BaseResponse<Unit>> = MutableLiveData()

    fun updateGrade(gradeId: String) {
        // Named arguments separate the repository call from the trailing block.
        safeApiCall(
            liveData = updateGradeResult,
            apiCall = { profileRepo.updateGrade(gradeId) }
        ) {
            // Clears cached requests, because cached responses fetched before a grade change could
            // reflect the old grade.
            RequestCacheManager.shared.clear()
        }
    }

    val mobileInfoResult: MutableLiveData<BaseResponse<Unit>> = MutableLiveData()

    fun mobileInfo(mobileAgent: String, mobileToken: String) {
        safeApiCall(mobileInfoResult) {
            profileRepo.mobileInfo(mobileAgent, mobileToken)
        }
    }

    val logoutResult: MutableLiveData<BaseResponse<Unit>> = MutableLiveData()

    fun logout() {
        safeApiCall(
            liveData = logoutResult,
            apiCall = { profileRepo.logout() }
        ) {
            // Clears cached requests so responses from this session are not reused.
            RequestCacheManager.shared.clear()
        }
    }

    val deleteAccountResult: MutableLiveData<BaseResponse<Unit>> = MutableLiveData()

    fun deleteAccount() {
        safeApiCall(
            liveData = deleteAccountResult,
            apiCall = { profileRepo.deleteAccount() }
        ) {
            // Clears cached requests so responses for the deleted account are not reused.
            RequestCacheManager.shared.clear()
        }
    }
}
