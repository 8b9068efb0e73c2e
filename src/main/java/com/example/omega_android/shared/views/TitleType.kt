/*
 * Selects which title layout TaskCard.configure applies to a card.
 */
package com.example.omega_android.shared.views

enum class TitleType {
    NORMAL,
    BADGE,
    ICON,
    NONE
}
