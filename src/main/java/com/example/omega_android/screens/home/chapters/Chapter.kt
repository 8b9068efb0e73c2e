/*
 * Immutable record for one chapter, whose thumbnail image is optional.
 */
package com.example.omega_android.screens.home.chapters

import com.example.omega_android.screens.home.Media

data class Chapter(
    val id: String,
    val title: String,
    val position: Int,
    val thumbnail: Media?
)
