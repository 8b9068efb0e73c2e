/*
 * Carries only the full URL, without a refresh URL.
 */
package com.example.omega_android.shared.models

data class RefreshUrlResponse(
    val fullUrl: String
)
