package com.example.omega_android.screens.diary

/**
 * Pairs a subject's identifier and display title with its image metadata.
 */
data class DiarySubject(
    val id: String,
    val title: String,
    val image: Image
)
