/*
 * Lists the two gradient directions that getGradientBackground can map to platform orientations.
 */
package com.example.omega_android.utils

enum class GradientOrientation {
    TOP_BOTTOM,
    LEFT_RIGHT
}
