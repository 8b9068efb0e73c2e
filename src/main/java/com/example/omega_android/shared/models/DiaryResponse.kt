/*
 * Wraps a list of Diary items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.diary.Diary

@Keep
data class DiaryResponse(
    val content: List<Diary>,
)
