/*
 * User profile details, with the mobile country code held as an integer.
 */
package com.example.omega_android.shared.models

data class ProfileResponse (
    val firstName : String,
    val middleName : String,
    val lastName : String,
    val mobileNumber : String,
    val mobileCountryCode : Int,
    val email : String
)
