/*
 * Builds the footer text and supplies its colour from the app's colour resources.
 */
package com.example.omega_android.utils

import android.content.Context

import androidx.core.content.ContextCompat

import com.example.omega_android.R

object AppUtils {
    val appFooter: String
        get() {
            // Splitting "build-2" on "-" gives ["build", "2"], so buildNumber is "2" and the
            // footer ends in "Build 2". The "build-2" fallback is used only when there is no
            // second part.
            val buildParts = "build-2".split("-")
            val buildNumber = buildParts.getOrNull(1)

            return "Version 2.0.3 " + "\u2022 Code 17 " + "\u2022 Build ${buildNumber ?: "build-2"}"
        }

    fun getFooterColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.secondary_color)
    }
}
