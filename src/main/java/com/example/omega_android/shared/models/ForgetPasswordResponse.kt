package com.example.omega_android.shared.models

/**
 * Body of PATCH public/forget-password; email is the address the temporary password went to.
 */
data class ForgetPasswordResponse(
    val email: String?
)
