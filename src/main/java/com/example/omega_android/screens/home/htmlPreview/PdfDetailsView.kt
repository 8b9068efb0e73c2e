/*
 * Builds one row in code rather than XML: a tinted document icon, a title to its right and a thin
 * divider beneath, used as the item view for attachment lists. The constructor creates the three
 * children and gives each a generated id, because the title and divider constraints refer to the
 * icon by id. The children are public vals so a view holder can reach the title and set its text.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class PdfDetailsView(context: Context): ConstraintLayout(context) {
    val pdfIcon: ImageView
    val pdfTitle: TextView
    val separator: View

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // Bottom padding is zero, so the divider's own top margin is what spaces it from the icon.
        setPaddingDp(context, 12, 12, 12, 0)

        pdfIcon = ImageView(context).apply {
            // The title and divider constraints point at pdfIcon.id, so the icon needs a real id
            // before those params are built.
            id = generateViewId()
            layoutParams = LayoutParams(context.dpToPx(32), context.dpToPx(32)).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
            }
            setImageResource(R.drawable.doc_outline)
            setColorFilter(context.getColor(R.color.dark_color))
        }


        pdfTitle = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                // Pinning the title's top and bottom to the icon's top and bottom centres it
                // vertically against the 32dp icon.
                topToTop = pdfIcon.id
                startToEnd = pdfIcon.id
                bottomToBottom = pdfIcon.id
                marginStart = context.dpToPx(12)
            }
            setTextColor(context.getColor(R.color.dark_color))
            textSize = 17f
            setTypeface(ResourcesCompat.getFont(context, R.font.quicksand_regular))
        }


        separator = View(context).apply {
            id = generateViewId()
            // The height is 2 raw pixels, not dp, so the divider's visible thickness depends on
            // screen density.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 2).apply {
                // The divider hangs from the icon, not the title, 7dp below it, and is inset 12dp
                // on each side on top of the row's 12dp padding.
                topToBottom = pdfIcon.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(7)
                marginStart = context.dpToPx(12)
                marginEnd = context.dpToPx(12)
            }
            setBackgroundColor(context.getColor(R.color.view_background))
        }

        // All three children are added in one call after each one's constraints are set.
        addViews(pdfIcon, pdfTitle, separator)
    }

}
