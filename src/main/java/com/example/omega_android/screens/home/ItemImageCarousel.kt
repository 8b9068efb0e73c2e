/*
 * Builds one carousel page: a full-width frame holding an ImageView that fills it, stretches its
 * image and draws a one-unit light gray border.
 */
package com.example.omega_android.screens.home

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.omega_android.R
import com.example.omega_android.utils.Constant
import com.example.omega_android.utils.getBorder
import kotlin.math.min

class ItemImageCarousel(context: Context) : FrameLayout(context) {

    val imageView = ImageView(context)

    init {
        // Height comes from the shorter screen side, not the parent, times the ratio, truncated. A
        // 1080x2340 screen with a ratio of 0.5 would give 540.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (min(
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels
            ) * Constant.FIXED_ASPECT_RATIO).toInt()
        )
        imageView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_XY ignores the image's own aspect ratio, so images are stretched to the page.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.background = getBorder(context, R.color.gray_light, width = 1, radius = 0)
        addView(imageView)
    }

}
