/*
 * Wraps one ImageView in a ConstraintLayout that fills its parent with a 5 dp margin on every
 * side, giving each PDF page row a padded frame around the rendered bitmap.
 */
package com.example.omega_android.screens.pdfViewer

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.omega_android.utils.extensions.dpToPx

class PdfViewerImageView(context: Context) : ConstraintLayout(context) {
    val imageView: ImageView

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(context.dpToPx(5), context.dpToPx(5), context.dpToPx(5), context.dpToPx(5))
        }

        imageView = ImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pinning both start and end to the parent centres the wrap-content image
                // horizontally.
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // These margins are raw pixels, unlike the dp-converted margins of the outer
                // layout.
                setMargins(3, 3, 3, 3)
            }
            // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
        addView(imageView)
    }
}
