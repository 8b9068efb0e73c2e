/*
 * Gives view models one helper that runs a suspending Retrofit call in viewModelScope and
 * publishes its outcome to a caller-owned LiveData. The LiveData goes to Loading, then to Success
 * or Error, and an optional callback runs only after a 2xx result.
 */
package com.example.omega_android.services

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ParseError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import retrofit2.Response

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "BaseViewModel"
    }

    /**
     * Runs a suspend API call using viewModelScope, then maps the Retrofit
     * Response to [BaseResponse] states for a single LiveData.
     */
    protected fun <T : Any> safeApiCall(
        liveData: MutableLiveData<BaseResponse<T>>,
        apiCall: suspend () -> Response<T>?,
        afterSuccess: (() -> Unit)? = null
    ) {
        // While this LiveData is in Loading, new calls return at once, so repeated triggers never
        // start overlapping requests.
        if (liveData.value is BaseResponse.Loading) return

        liveData.value = BaseResponse.Loading()
        viewModelScope.launch {
            try {
                val response = apiCall()
                // A null response gives a null code, which is not in 200..299, so it takes the
                // error branch with a null message.
                if (response?.code() in 200..299) {
                    liveData.value = BaseResponse.Success(response?.body())
                    afterSuccess?.invoke()
                } else {
                    val apiError = response?.let { ParseError().parseError(it) }
                    liveData.value = BaseResponse.Error(apiError?.displayMessage)
                }
            } catch (_: CancellationException) {
                // Cancellation, such as when the ViewModel is cleared, ends as an Error with no
                // message instead of a logged failure.
                liveData.value = BaseResponse.Error(null)
            } catch (e: Exception) {
                Log.e(TAG, "API call failed: ${e.localizedMessage}", e)
                liveData.value = BaseResponse.Error("An unexpected error occurred. Please try again.")
            }
        }
    }

    /**
     * The same call for callers that pass the API call as a trailing lambda.
     */
    protected fun <T : Any> safeApiCall(liveData: MutableLiveData<BaseResponse<T>>, apiCall: suspend () -> Response<T>?) =
        safeApiCall(liveData, apiCall, null)
}
