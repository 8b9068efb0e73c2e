/*
 * Builds a rounded, raised card for one diary entry. The card shows a single-line title on top, a
 * description below it, and a chevron at the end that appears only when the entry has an
 * attachment. init sets the card's shape and margins, then builds a padded ConstraintLayout with
 * three views. The chevron is created first because both labels end at its id. configure fills the
 * labels and shows or hides the chevron. The background colour calls are routed through the card's
 * own background colour.
 */
package com.example.omega_android.shared.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

@SuppressLint( "ViewConstructor")
class DiaryCard(context: Context) : CardView(context) {

        // Right arrow ImageView, shown when the entry has an attachment
        val rightArrow: ImageView

        // Private properties for the title and description labels
        private val titleLabel: TextView
        /**
         * descriptionLabel is constrained below titleLabel, so titleLabel has to be built first.
         */
        private val descriptionLabel: TextView

        init {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            // Corner radius and elevation are both 8dp, converted to pixels because CardView takes
            // pixel floats.
            radius = context.dpToPx(8).toFloat()
            cardElevation = context.dpToPx(8).toFloat()
            // Adds inner padding on older platforms where the content could otherwise be drawn
            // over the rounded corners.
            preventCornerOverlap = true

            (layoutParams as MarginLayoutParams)
                .setMargins(context.dpToPx(10),
                    context.dpToPx(7) ,
                    context.dpToPx(10) ,
                    context.dpToPx(7)
                )

            val constraintLayout = ConstraintLayout(context).apply {
                id = View.generateViewId()
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT ,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // The 12dp padding is applied to the inner layout, so the content sits 12dp in
                // from the card edges on every side.
                setPaddingDp(context, 12, 12 , 12 , 12)
            }

            // The chevron is created before the labels, since both labels use its id in their end
            // constraints.
            rightArrow = ImageView(context).apply {
                id = View.generateViewId()

                layoutParams = ConstraintLayout.LayoutParams(
                    context.dpToPx(25) , // Width in dp
                    context.dpToPx(25) , // Height in dp
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // Pinned to the end and centred vertically across the whole card height, not
                    // just beside the title.
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    marginEnd = context.dpToPx(5)
                }

                setImageResource(R.drawable.baseline_chevron_right_24)
                scaleType = ImageView.ScaleType.FIT_XY
            }

            titleLabel = TextView(context).apply {
                id = View.generateViewId()

                // A width of 0 lets the title span from the start edge to just before the chevron.
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = rightArrow.id
                    marginEnd = context.dpToPx(5)
                }

                // With maxLines 1, a long title is cut off with an ellipsis at the end instead of
                // wrapping.
                ellipsize = TextUtils.TruncateAt.END
                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    includeFontPadding = false
                    maxLines = 1
                    textSize = 15f
                    setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
                    typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
            }

            descriptionLabel = TextView(context).apply {
                id = View.generateViewId()

                // A width of 0 lets the description, like the title, end just before the chevron.
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = titleLabel.id
                    // The bottom constraint ties the card's height to the description. The title
                    // plus 8dp gap plus description set the content height.
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = rightArrow.id
                    marginEnd = context.dpToPx( 2)
                    topMargin = context.dpToPx(8)
                }

                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                textSize = 17f
                includeFontPadding = false
                setTextColor(ContextCompat.getColor(context, R.color.dark_color))
                typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
            }

            constraintLayout.addViews(titleLabel, rightArrow, descriptionLabel)
            addView(constraintLayout)
        }

        // Sets the title, the description and the attachment indicator
        fun configure(
                titleText: String, descriptionText : String,
                hasAttachment: Boolean
        ) {
            descriptionLabel.text = descriptionText
            titleLabel.text = titleText
            // GONE, not INVISIBLE, is used here. A gone chevron collapses to a point at the end
            // edge, so both labels stretch across the freed width.
            rightArrow.visibility = if (hasAttachment) View.VISIBLE else View.GONE
        }

        override fun setBackgroundColor(color: Int) {
            // Sends the colour to the card's own background, so the rounded, raised card surface
            // is kept.
            this.setCardBackgroundColor(color)
        }

        fun getBackgroundColor(): Int {
            // Returns the default colour of the card's background colour state list, which matches
            // the value last passed to setBackgroundColor.
            return this.cardBackgroundColor.defaultColor
        }
}
