/*
 * Exposes a chapter's exercises as LiveData, handing the repository call and result holder to
 * BaseViewModel.safeApiCall.
 */
package com.example.omega_android.services.exercises

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ExerciseResponse

class ExerciseViewModel(application: Application) : BaseViewModel(application) {
    val exerciseRepo = ExerciseRepository()
    val exerciseResult = MutableLiveData<BaseResponse<ExerciseResponse>>()

    fun getExercisesData(chapterId: String) {
        // Skips the call while the value is Loading, so a request for any chapter is ignored until
        // the pending one settles.
        if (exerciseResult.value !is BaseResponse.Loading) {
            safeApiCall(exerciseResult, {
                exerciseRepo.getExercisesData(chapterId)
            })
        }
    }
}
