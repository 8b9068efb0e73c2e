/*
 * Wraps a list of Chapter items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.home.chapters.Chapter

@Keep
data class ChapterResponse(
    val content: List<Chapter>,
)
