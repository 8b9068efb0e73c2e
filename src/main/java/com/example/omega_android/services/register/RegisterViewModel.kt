/*
 * Exposes registration to the UI: registerUser forwards a RegisterRequest through
 * RegisterRepository and reports progress and outcome on registerResult through
 * BaseViewModel.safeApiCall.
 */
package com.example.omega_android.services.register

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.LoginResponse
import com.example.omega_android.shared.models.RegisterRequest

class RegisterViewModel(application: Application): BaseViewModel(application) {

    val registerRepo = RegisterRepository()
    val registerResult: MutableLiveData<BaseResponse<LoginResponse>> = MutableLiveData()


    fun registerUser(registerRequest: RegisterRequest){
        // A call made while registerResult still holds Loading is dropped, so repeated taps don't
        // send duplicate registrations.
        if(registerResult.value is BaseResponse.Loading){
            return
        }
        safeApiCall(registerResult, {
            registerRepo.registerUser(registerRequest)
        })
    }
}
