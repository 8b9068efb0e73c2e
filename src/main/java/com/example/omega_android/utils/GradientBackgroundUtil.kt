/*
 * Builds a rounded rectangle with a two-colour linear gradient running in the requested direction,
 * defaulting to purple 400 to 600 from left to right.
 */
package com.example.omega_android.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable

import com.example.omega_android.R
import com.example.omega_android.utils.extensions.dpToPx

/**
 * cornerRadius is converted from dp, strokeWidth is in pixels, and the stroke uses endColor so the border
 * matches the gradient end.
 */
fun getGradientBackground(context: Context, startColor: Int = R.color.purple_400, endColor: Int = R.color.purple_600, strokeWidth: Int, cornerRadius:Int, orientation: GradientOrientation = GradientOrientation.LEFT_RIGHT) : GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = context.dpToPx(cornerRadius).toFloat()
        setStroke(strokeWidth, context.getColor(endColor))
        gradientType = GradientDrawable.LINEAR_GRADIENT
        colors = intArrayOf(
            context.getColor(startColor),
            context.getColor(endColor)
        )
        // The when maps the app's own enum to the platform orientation. It has no else branch, so
        // adding a GradientOrientation constant will not compile until a mapping is added here.
        setOrientation(
            when(orientation) {
                GradientOrientation.TOP_BOTTOM -> GradientDrawable.Orientation.TOP_BOTTOM
                GradientOrientation.LEFT_RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        )
    }
}
