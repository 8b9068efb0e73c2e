/*
 * Immutable exam record in which either file may be null, and equality compares all six
 * properties.
 */
package com.example.omega_android.screens.exams

import com.example.omega_android.screens.assignments.FileDetails

data class Exam(
    val id: String,
    val title: String,
    val questionFile: FileDetails?,
    val answerFile: FileDetails?,
    val publishYear: Int,
    val answerUnlocked: Boolean
)
