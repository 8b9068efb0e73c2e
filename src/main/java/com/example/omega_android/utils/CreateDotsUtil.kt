/*
 * Makes a 12 dp circular dot drawable for an indicator row: purple when active, white otherwise.
 */
package com.example.omega_android.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.example.omega_android.R
import com.example.omega_android.utils.extensions.dpToPx

fun createDotDrawable(context: Context, isActive: Boolean): GradientDrawable {

    // 6 dp is half of the 12 dp size. setSize gives the drawable its intrinsic size, so views that
    // wrap their content render it at 12 dp.
    val cornerRadius = context.dpToPx(6).toFloat()
    val size = context.dpToPx(12)

    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setSize(size, size)
        setColor(
            ContextCompat.getColor(
                context,
                if (isActive) R.color.purple_600 else R.color.white
            )
        )
        setCornerRadius(cornerRadius)
    }
}
