/*
 * Holds an error's message, optional displayMessage, numeric code and datetime as text.
 */
package com.example.omega_android.shared.models

data class ErrorResponse (
    val message: String,
    val displayMessage: String?,
    val code: Int,
    val datetime:String
)
