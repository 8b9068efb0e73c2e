/*
 * Wraps a list of Announcement items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.announcement.Announcement

@Keep
data class AnnouncementResponse(
    val content: List<Announcement>,
)
