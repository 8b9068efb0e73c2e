/*
 * Wraps a list of Grade items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.profile.grades.Grade

@Keep
data class GradeResponse(
    val content: List<Grade>,
)
