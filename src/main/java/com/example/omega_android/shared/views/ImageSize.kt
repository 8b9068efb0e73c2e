/*
 * Declares two size values, BIG and SMALL, as a closed choice.
 */
package com.example.omega_android.shared.views

enum class ImageSize {
    BIG, SMALL
}
