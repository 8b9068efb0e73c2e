/*
 * Models a result as exactly one of Success, Error or Loading, so a when over it needs no else
 * branch.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep

@Keep
sealed class BaseResponse<out T> {
    /**
     * A Success built with no argument has null data, so readers must check for null.
     */
    data class Success<out T>(val data: T? = null) : BaseResponse<T>()
    /**
     * Error and Loading extend BaseResponse<Nothing>, which the out variance makes a subtype of
     * BaseResponse of any T.
     */
    data class Error(
        val msg: String?,
        val data: Any? = null
    ) : BaseResponse<Nothing>()
    data class Loading(val nothing : Nothing? = null): BaseResponse<Nothing>()
}
