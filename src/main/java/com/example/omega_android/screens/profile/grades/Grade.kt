package com.example.omega_android.screens.profile.grades

/**
 * One grade the user may pick; id is what profile/grade is sent and what "gradeId" stores.
 */
data class Grade(
    val id: String,
    val name: String
)
