/*
 * Login result holding the user's identity, granted authorities, auth token with its lifetime, and
 * optional grade.
 */
package com.example.omega_android.shared.models

data class LoginResponse(
    val fullName: String,
    val username: String,
    val authorities: List<String>,
    val token: String,
    val tokenDurationInDays: Int,
    val gradeId: String?,
    val gradeName: String?
)
