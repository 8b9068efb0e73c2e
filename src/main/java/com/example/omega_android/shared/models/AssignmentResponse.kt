/*
 * Wraps a list of Assignment items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.assignments.Assignment

@Keep
data class AssignmentResponse(
    val content: List<Assignment>,
)
