/*
 * Builds a rounded, elevated card in code that shows a date line, a description below it and an
 * optional chevron at the end. The constructor creates the child views and wires their
 * ConstraintLayout constraints. configure then fills the text and toggles the chevron, so it must
 * run after construction and can run again when the card is reused. The background color accessors
 * are redirected to the card's own background color.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.DateConversion
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class AnnouncementCard(
    context: Context
) : CardView(context) {

    val rightArrow: ImageView
    private val dateLabel: TextView
    private val descriptionLabel: TextView

    init {
        // Assigning FrameLayout params here lets the safe cast below succeed, so the margins are
        // applied to these params.
        layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT, WRAP_CONTENT
        )

        radius = context.dpToPx(8).toFloat()
        cardElevation = context.dpToPx(8).toFloat()
        preventCornerOverlap = true

        (layoutParams as? FrameLayout.LayoutParams)?.let {
            it.setMargins(
                context.dpToPx(10),
                context.dpToPx(7),
                context.dpToPx(10),
                context.dpToPx(7)
            )
        }

        // Inner ConstraintLayout that holds all three children; it and the children need ids
        // because constraints refer to views by id.
        val layout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                MATCH_PARENT, MATCH_PARENT
            )
            setPaddingDp(context, 12, 12, 12, 12)
        }

        // Created before both labels because their endToStart constraints read rightArrow.id; it
        // is a 25dp square pinned to the end and centered vertically.
        rightArrow = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(25),
                context.dpToPx(25)
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = context.dpToPx(5)
                marginStart = context.dpToPx(5)
            }

            setImageResource(R.drawable.baseline_chevron_right_24)
            scaleType = ImageView.ScaleType.FIT_XY
        }

        dateLabel = TextView(context).apply {
            id = View.generateViewId()
            // Width 0 means match-constraint: the label stretches from the parent start to the
            // arrow's start, so a long date never runs under the arrow.
            layoutParams = ConstraintLayout.LayoutParams(
                0, WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = rightArrow.id
                marginEnd = context.dpToPx(8)
            }

            textSize = 15f
            includeFontPadding = false
            setTextColor(
                ContextCompat.getColor(
                    context, R.color.secondary_color
                )
            )
            typeface = ResourcesCompat.getFont(
                context, R.font.quicksand_regular
            )
        }

        descriptionLabel = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                0, WRAP_CONTENT
            ).apply {
                // Stacks under the date label; the bottomToBottom constraint lets the card's
                // wrap-content height grow with the description.
                topToBottom = dateLabel.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = rightArrow.id
            }

            setPaddingDp(context, 0, 8, 8, 0)
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            textSize = 17f
            includeFontPadding = false
            setTextColor(
                ContextCompat.getColor(
                    context, R.color.dark_color
                )
            )
            typeface = ResourcesCompat.getFont(
                context, R.font.quicksand_regular
            )
        }

        layout.addViews(rightArrow, dateLabel, descriptionLabel)

        addView(layout)
    }

    fun configure(
        date: String? = null,
        description: String,
        comingFormat: String? = null,
        dateFormat: String = "dd-MM-yyyy",
        hasAttachment: Boolean = true
    ) {
        this.descriptionLabel.text = description
        // A null date leaves the previous date text in place, so a reused card keeps its old date
        // unless a new one is passed.
        date?.let {
            this.dateLabel.text = DateConversion.formatDate(
                it,
                comingFormat,
                dateFormat
            )
        }

        // GONE, not INVISIBLE, so the arrow takes no space and the labels constrained to its start
        // can widen toward the end edge.
        this.rightArrow.visibility = when (hasAttachment) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Routed to setCardBackgroundColor so the color fills the rounded card shape instead of
     * replacing the CardView's background drawable.
     */
    override fun setBackgroundColor(color: Int) {
        this.setCardBackgroundColor(color)
    }

    /**
     * Returns the default color of the card's ColorStateList, which reflects colors set through
     * setBackgroundColor above.
     */
    fun getBackgroundColor(): Int {
        return cardBackgroundColor.defaultColor
    }

}
