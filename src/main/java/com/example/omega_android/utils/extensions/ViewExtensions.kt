package com.example.omega_android.utils.extensions

import android.content.Context
import android.view.View

/**
 * Sets the padding in dp, in the order start, top, end, bottom.
 */
fun View.setPaddingDp(context: Context, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0) {
    setPaddingRelative(context.dpToPx(start), context.dpToPx(top), context.dpToPx(end), context.dpToPx(bottom))
}
