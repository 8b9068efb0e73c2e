/*
 * Drives login, forgotten-password and password-reset requests, each writing to its own LiveData
 * so the screen can observe them separately. Every action follows one pattern. It returns early
 * while its LiveData holds Loading; otherwise it hands the UserRepository call and that LiveData
 * to safeApiCall.
 */
package com.example.omega_android.services.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ForgetPasswordResponse
import com.example.omega_android.shared.models.LoginResponse

class LoginViewModel(application: Application) : BaseViewModel(application) {
    val userRepo = UserRepository()

    val loginResult = MutableLiveData<BaseResponse<LoginResponse>>()

    val forgetPasswordResult = MutableLiveData<BaseResponse<ForgetPasswordResponse>>()

    val resetPasswordResult = MutableLiveData<BaseResponse<Unit>>()

    fun loginUser(username: String, pwd: String) {
        // Blocks a second login only while loginResult is Loading, and the other two actions check
        // their own LiveData instead.
        if(loginResult.value is BaseResponse.Loading) return
        safeApiCall(loginResult) {
            userRepo.loginUser(username, pwd)
        }
    }

    fun forgetPassword(username: String) {
        if(forgetPasswordResult.value is BaseResponse.Loading) return
        safeApiCall(forgetPasswordResult) {
            userRepo.forgetPassword(username)
        }
    }

    fun resetPassword(username: String, tempPassword: String, newPassword: String) {
        if(resetPasswordResult.value is BaseResponse.Loading) return
        // newPassword reaches the API under the form field password; UserRepository does that
        // renaming.
        safeApiCall(resetPasswordResult) {
            userRepo.resetPassword(username, tempPassword, newPassword)
        }
    }

    companion object {
        const val TAG = "LoginViewModel"
    }

}
