/*
 * Wraps a list of Faq items in one content field, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.home.faq.Faq

@Keep
data class FaqResponse(
    val content: List<Faq>,
)
