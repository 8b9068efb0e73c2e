/*
 * Holds one announcement's id, title, datetime text and an optional attached file.
 */
package com.example.omega_android.screens.announcement

import com.example.omega_android.screens.assignments.FileDetails

data class Announcement(
    val id:String,
    val title: String,
    val datetime: String,
    val file: FileDetails?
)
