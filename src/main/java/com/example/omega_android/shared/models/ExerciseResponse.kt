/*
 * Wraps a list of Exercise items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.home.exercises.Exercise

@Keep
data class ExerciseResponse(
    val content: List<Exercise>,
)
