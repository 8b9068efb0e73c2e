package com.example.omega_android.utils.extensions

import android.content.Context
import kotlin.math.roundToInt

/**
 * Converts dp to px with the screen density.
 */
fun Context.dpToPx(dp: Int): Int {
    return (dp * resources.displayMetrics.density).roundToInt()
}

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int {
    return context.dpToPx(dp)
}
