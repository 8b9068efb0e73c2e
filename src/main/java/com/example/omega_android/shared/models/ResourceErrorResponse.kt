/*
 * Error details for resource requests, including a numeric status code.
 */
package com.example.omega_android.shared.models

data class ResourceErrorResponse (
    val type : String,
    val title : String,
    val status : Int,
    val detail: String,
    val instance : String)
