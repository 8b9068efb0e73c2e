package com.example.omega_android.screens.diary

/**
 * Holds an image's identifier, filenames, directory and optional length.
 */
data class Image(
    val id: String,
    val originalFilename: String,
    val mobileFilename: String,
    val directory: String,
    val length: Int?
)
