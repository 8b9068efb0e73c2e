/*
 * Wraps a list of SubChapter items under a single content field.
 */
package com.example.omega_android.shared.models

import com.example.omega_android.screens.home.subChapters.SubChapter

data class SubChapterResponse(val content: List<SubChapter>)
