/*
 * Pairs a full URL with its matching refresh URL.
 */
package com.example.omega_android.shared.models

data class RefreshUrlModelResponse(
    val fullUrl: String,
    val refreshUrl: String
)
