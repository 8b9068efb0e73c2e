/*
 * Holds one assignment's details; datetime, questionFile and answerFile may each be null.
 */
package com.example.omega_android.screens.assignments

data class Assignment(
    val id: String,
    val title: String,
    val subjectName: String,
    val datetime: String?,
    val answerUnlocked: Boolean,
    val questionFile: FileDetails?,
    val answerFile: FileDetails?,
    val instructorName: String
)
