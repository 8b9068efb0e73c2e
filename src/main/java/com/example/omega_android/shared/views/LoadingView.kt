/*
 * Shows a full-screen loading message centered on an opaque background. Its layout works like a
 * vertical column pinned to all four parent edges with a wrapped height, holding one centered
 * heading. The heading defaults to "Loading...". setViewData swaps the message, and setBackground
 * replaces the default view_background color.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.setPaddingDp

class LoadingView(
    context: Context,
    header: String = "Loading..."
) : ConstraintLayout(context) {
    val container: LinearLayout
    val headingTextView: TextView

    init {
        id = generateViewId()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // A solid fill color covers whatever lies beneath this view while it is shown.
        setBackgroundColor(context.getColor(R.color.view_background))

        // A MATCH_CONSTRAINT width with start and end on the parent spans the full width. Top and
        // bottom pinned with a wrapped height center the column vertically.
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
            textSize = 18f
            setTextColor(context.getColor(R.color.dark_color))
            textAlignment = TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        container.addViews(headingTextView)

        addView(container)
    }

    fun setViewData(header: String) {
        headingTextView.text = header
    }

    /**
     * Takes a resolved ARGB color int, such as the result of context.getColor, and passes it
     * straight to setBackgroundColor. A raw R.color id would be read as a color value instead.
     * This is an overload, separate from View.setBackground(Drawable).
     */
    fun setBackground(color: Int) {
        setBackgroundColor(color)
    }
}
