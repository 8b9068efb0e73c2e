/*
 * Makes a rectangular drawable with a coloured stroke, a background colour (transparent by
 * default) and rounded corners.
 */
package com.example.omega_android.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable

import com.example.omega_android.utils.extensions.dpToPx

fun getBorder(context: Context, color: Int, backgroundColor: Int = android.R.color.transparent, width: Int, radius:Int) : GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = context.dpToPx(radius).toFloat()
        // color and backgroundColor are colour resource ids that are resolved here. width goes to
        // setStroke unconverted, as pixels, while radius is converted from dp.
        setStroke(width, context.getColor(color))
        setColor(context.getColor(backgroundColor))
    }
}
