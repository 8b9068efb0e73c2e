/*
 * Holds one diary entry with its subject and an optional attachment.
 */
package com.example.omega_android.screens.diary

data class Diary(
    val id: String,
    val content: String,
    val date: String,
    val subject: DiarySubject,
    val attachment: Attachment?
)
