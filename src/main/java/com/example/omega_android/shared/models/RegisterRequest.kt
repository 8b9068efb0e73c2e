/*
 * Registration payload; unlike the profile model, the mobile country code is a string here.
 */
package com.example.omega_android.shared.models

data class RegisterRequest (
    val username : String,
    val password : String,
    val firstName : String,
    val middleName : String,
    val lastName : String,
    val mobileNumber : String,
    val mobileCountryCode : String,
    val email : String
)
