/*
 * Holds one file's metadata; only originalName can be reassigned after construction.
 */
package com.example.omega_android.screens.assignments

data class FileDetails(
    val id: String,
    val title: String?,
    val type: String,
    var originalName: String?,
    val fullPath: String,
    val refreshUrl: String?
)
