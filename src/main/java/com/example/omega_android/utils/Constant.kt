/*
 * Holds app-wide constants: the backend base URL and a fixed aspect-ratio value.
 */
package com.example.omega_android.utils

object Constant {
    const val BASE_URL = "https://app-backend.example/"

    const val FIXED_ASPECT_RATIO = 0.5f
}
