/*
 * Immutable record pairing an exercise's id, title and subject name with optional question and
 * answer files.
 */
package com.example.omega_android.screens.home.exercises

import com.example.omega_android.screens.assignments.FileDetails

data class Exercise(
    val id: String,
    val title: String,
    val questionFile: FileDetails?,
    val answerFile: FileDetails?,
    val subjectName: String)
