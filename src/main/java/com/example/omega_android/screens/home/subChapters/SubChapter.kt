/*
 * Groups a subchapter's title, position, mutable content, attachments and optional video.
 */
package com.example.omega_android.screens.home.subChapters

data class SubChapter(
    val id: String,
    val title: String,
    val position: Int,
    var content: String,
    val attachments: List<Attachment>,
    val video: Video?
)
