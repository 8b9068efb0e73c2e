/*
 * Holds one attachment's metadata; only title, type and refreshUrl may be null.
 */
package com.example.omega_android.screens.diary

data class Attachment(
    val id: String,
    val title: String?,
    val type: String?,
    val originalName: String,
    val fullPath: String,
    val refreshUrl: String?
)
