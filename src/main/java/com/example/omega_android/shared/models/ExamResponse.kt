/*
 * Wraps a list of Exam items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.exams.Exam

@Keep
data class ExamResponse(
    val content: List<Exam>,
)
