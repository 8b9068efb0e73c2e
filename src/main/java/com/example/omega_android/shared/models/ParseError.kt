/*
 * Turns the error body of an unsuccessful Retrofit response into either a general or a
 * resource-specific error model, deserialized with Gson.
 */
package com.example.omega_android.shared.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import retrofit2.Response

class ParseError {
    fun <T> parseError(response : Response<T>) : ErrorResponse {
        val gson : Gson = Gson()
        val type : Type = object : TypeToken<ErrorResponse>() {}.getType()
        // Reading the stream consumes the error body, so each response can be parsed by only one
        // of these methods.
        return gson.fromJson(response.errorBody()?.charStream(), type)
    }

    fun <T> parseResourceError(response : Response<T>) : ResourceErrorResponse {
        val gson : Gson = Gson()
        val type : Type = object : TypeToken<ResourceErrorResponse>() {}.getType()
        return gson.fromJson(response.errorBody()?.charStream(), type)
    }
}
