/*
 * Builds a full-screen placeholder for a list with nothing to show, with a heading over a lighter
 * subtitle, both centered. The constructor fills in default English texts if none are given. It
 * lays out a vertical LinearLayout centered inside this ConstraintLayout and stacks the two labels
 * in it. setViewData later swaps both texts without rebuilding any view.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class EmptyResultView (
    context: Context,
    header: String = "No Data is Available",
    subtitle: String ="It seems that no data is available in this list. Check it later."
) : ConstraintLayout(context) {
    /**
     * These are public so callers can restyle the centered column or its labels directly after
     * construction.
     */
    val container: LinearLayout
    val headingTextView: TextView
    val subheadingTextView: TextView

    init {
        // Filling the parent in both directions lets the centered container sit in the middle of
        // the whole available area.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // A MATCH_CONSTRAINT width with start and end pinned to the parent stretches the column
        // edge to edge. Pinning top and bottom with a wrapped height centers it vertically.
        container = LinearLayout(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setPaddingDp(context, 16, 16, 16, 16)
            orientation = LinearLayout.VERTICAL
        }
        headingTextView = TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            text = header
            textSize = 20f
            setTextColor(context.getColor(R.color.text_secondary))
            textAlignment = TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }
        subheadingTextView = TextView(context).apply {
            id = generateViewId()
            val subtitleLayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // This spaces the subtitle from the heading, since the heading has no margin of its
            // own.
            subtitleLayoutParams.topMargin = dpToPx(context, 12)
            layoutParams = subtitleLayoutParams
            text = subtitle
            textSize = 18f
            setTextColor(context.getColor(R.color.secondary_color))
            textAlignment = TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        container.addViews(headingTextView, subheadingTextView)

        addView(container)
    }

    /**
     * Replaces both texts at once, and TextView.setText requests its own relayout. Both arguments
     * are required, so pass the current text to keep one of them unchanged.
     */
    fun setViewData(header: String, subtitle: String) {
        headingTextView.text = header
        subheadingTextView.text = subtitle
    }
}
