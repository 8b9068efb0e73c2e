/*
 * Runs three separate fetches, for resources, PDFs and URL refreshes, each publishing to its own
 * LiveData. Every method first sets Loading synchronously, then launches in viewModelScope and
 * calls ResourceRepository. It posts Success for a 2xx code and Error otherwise, and it also turns
 * cancellation and other exceptions into Error.
 */
package com.example.omega_android.services.resource

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ParseError
import com.example.omega_android.shared.models.RefreshUrlModelResponse
import com.example.omega_android.shared.models.ResourceResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class ResourceViewModel(application: Application): BaseViewModel(application) {

    private val resourceRepo = ResourceRepository()
    val resourceResult: MutableLiveData<BaseResponse<ResourceResponse>> = MutableLiveData()
    val pdfResourceResult: MutableLiveData<BaseResponse<ResponseBody>> = MutableLiveData()
    val refreshUrlResult: MutableLiveData<BaseResponse<RefreshUrlModelResponse>> = MutableLiveData()

    /**
     * Each of the three methods overwrites this, so it refers only to the most recently launched
     * request.
     */
    private var resourceJob: Job? = null

    fun getResource(url: String, name: String){
        // Set before launching so observers switch to Loading at once. The launched block runs on
        // the main dispatcher of viewModelScope, which is why .value can be assigned directly
        // there.
        resourceResult.value = BaseResponse.Loading()
        resourceJob = viewModelScope.launch {
            try{
                val response = resourceRepo.getResource(url)
                // A null response (no client) fails the range check and falls into the else
                // branch, where the message becomes the string "null". A 404 status gives the
                // message "404".
                if(response?.code() in 200..299){
                    // bytes() reads the whole body into a ByteArray. A null body makes !! throw,
                    // and the generic catch turns that into the fallback error.
                    val tempResponse = ResourceResponse(name = name, image = response?.body()!!.bytes())
                    resourceResult.value = BaseResponse.Success(tempResponse)
                }else{
                    // The failed result still carries the name, so an observer showing several
                    // resources can tell which one failed.
                    resourceResult.value = BaseResponse.Error(response?.code().toString(), ResourceResponse(name=name, image=byteArrayOf(0)))
                }
            } catch (e: CancellationException) {
                // Cancellation, for example when the ViewModel is cleared, is caught here and
                // posts Error with no message.
                resourceResult.value = BaseResponse.Error(null)
            } catch (e: Exception) {
                Log.d("ResourceViewModel", "getResources: $e.message")
                resourceResult.value = BaseResponse.Error("An unexpected error occurred. Please try again.", ResourceResponse(name=name, image=byteArrayOf(0)))
            }
        }
    }

    fun downloadPdf(url: String){
        pdfResourceResult.value = BaseResponse.Loading()
        resourceJob = viewModelScope.launch {
            try{
                val response = resourceRepo.downloadPdf(url)
                if(response?.code() in 200..299){
                    // The body is passed on unread, so the observer has to consume and close it. A
                    // 2xx response with no body yields Success(null).
                    pdfResourceResult.value = BaseResponse.Success(response?.body())
                }else{
                    // Unlike getResource, this error carries no payload, only the status code as
                    // text.
                    pdfResourceResult.value = BaseResponse.Error(response?.code().toString())
                }
            } catch (e: CancellationException) {
                pdfResourceResult.value = BaseResponse.Error(null)
            } catch (e: Exception) {
                Log.d("ResourceViewModel", "downloadPdf: ${e}.message")
                pdfResourceResult.value = BaseResponse.Error("An unexpected error occurred. Please try again.")
            }
        }
    }

    fun refreshUrl(refreshUrl: String){
        refreshUrlResult.value = BaseResponse.Loading()
        resourceJob = viewModelScope.launch {
            try{
                // Unlike the other two fetches, this one goes through getApi() rather than the
                // no-auth instance.
                val response = resourceRepo.refreshUrl(refreshUrl)
                if(response?.code() in 200..299){
                    // A missing body or fullUrl becomes an empty string and is still reported as
                    // Success. refreshUrl keeps the requested URL so observers can match the result.
                    val fullUrl = response?.body()?.fullUrl ?: ""
                    val refreshUrlResponse = RefreshUrlModelResponse(fullUrl = fullUrl, refreshUrl = refreshUrl)
                    refreshUrlResult.value = BaseResponse.Success(refreshUrlResponse)
                }else{
                    // When the response is null, this posts Error with a null message, the same as
                    // cancellation. The error carries the refresh URL, so observers can tell which
                    // resource failed.
                    refreshUrlResult.value = BaseResponse.Error(response?.let { ParseError().parseError(it) }?.displayMessage, refreshUrl)
                }
            } catch (e: CancellationException) {
                refreshUrlResult.value = BaseResponse.Error(null)
            } catch (e: Exception) {
                Log.d("ResourceViewModel", "downloadPdf: ${e}.message")
                refreshUrlResult.value = BaseResponse.Error("An unexpected error occurred. Please try again.", refreshUrl)
            }
        }
    }
}
