/*
 * Builds a card showing a title, a date and a description beside a trailing chevron, all inside
 * one ConstraintLayout whose children reference each other by generated ids. init creates the
 * views in the order their constraints need and sets a default layout with the title on top.
 * configure then fills the texts and calls one of four helpers chosen by TitleType. Three of those
 * helpers replace child layout params, and those replacements stay in place across later configure
 * calls.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.text.TextUtils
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
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.setPaddingDp

class TaskCard(context: Context): CardView(context) {
    private val dateLabel: TextView
    private val titleLabel: TextView
    private val descriptionLabel: TextView
    val rightArrow: ImageView
    val iconLabel: ImageView

    init {
        val cardLayoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )

        // Radius and elevation both use dpToPx(8); preventCornerOverlap asks CardView to pad
        // content away from the rounded corners where it cannot clip them.
        radius = context.dpToPx(8).toFloat()
        cardElevation = context.dpToPx(8).toFloat()
        preventCornerOverlap = true
        cardLayoutParam.setMargins(
            context.dpToPx(10), context.dpToPx(7), context.dpToPx(10), context.dpToPx(7)
        )
        layoutParams = cardLayoutParam

        val container = ConstraintLayout(context).also { constraintLayout ->
            constraintLayout.id = View.generateViewId()
            constraintLayout.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            constraintLayout.setPaddingDp(context, 12, 12, 12, 12)
        }

        // rightArrow is built first because the date and description constraints refer to its id;
        // it is pinned to the parent's end and centred vertically.
        rightArrow = ImageView(context).also {
            it.id = View.generateViewId()
            it.layoutParams = ConstraintLayout.LayoutParams(context.dpToPx(25), context.dpToPx(25)).also { params ->
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginEnd = context.dpToPx(5)
            }
            it.setImageResource(R.drawable.baseline_chevron_right_24)
            it.scaleType = ImageView.ScaleType.FIT_XY
        }

        // dateLabel is created here only to obtain an id, because titleLabel's endToStart needs
        // it; its params and styling are applied further down, once titleLabel.id exists.
        dateLabel = TextView(context).also {
            it.id = View.generateViewId()
        }

        titleLabel = TextView(context).also { label ->
            label.id = View.generateViewId()

            // Width 0 between the parent start and the date's start lets the title fill the space
            // left of the date, and maxLines 1 with END ellipsize cuts a long title instead of
            // wrapping it.
            label.layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToStart = dateLabel.id
                params.marginEnd = context.dpToPx(5)
            }
            label.ellipsize = TextUtils.TruncateAt.END
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.includeFontPadding = false
            label.maxLines = 1
            label.textSize = 15F
            label.setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
            label.typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        iconLabel = ImageView(context).also { icon ->
            icon.id = View.generateViewId()
            // The icon starts GONE with no constraints; only configureIconTitle positions it,
            // shrinks it to dpToPx(25) and shows it.
            icon.visibility = GONE
            icon.layoutParams = ConstraintLayout.LayoutParams(context.dpToPx(40), context.dpToPx(40))
            icon.scaleType = ImageView.ScaleType.FIT_XY
        }

        // Tying the date's top and bottom to the title centres it vertically on the title row,
        // just before the chevron.
        dateLabel.let { label ->
            label.layoutParams = ConstraintLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).also { params ->
                params.topToTop = titleLabel.id
                params.bottomToBottom = titleLabel.id
                params.endToStart = rightArrow.id
                params.marginStart = context.dpToPx(5)
                params.marginEnd = context.dpToPx(5)
            }
            label.textSize = 15F
            label.includeFontPadding = false
            label.setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
            label.typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        descriptionLabel = TextView(context).also { label ->
            label.id = View.generateViewId()

            // The description sits below the title with a top margin of dpToPx(8) and ends at the
            // chevron's start.
            label.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { params ->
                params.topToBottom = titleLabel.id
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToStart = rightArrow.id
                params.topMargin = context.dpToPx(8)
                params.marginEnd = context.dpToPx(5)
            }
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.textSize = 17F
            label.includeFontPadding = false
            label.setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            label.typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        container.addViews(rightArrow,titleLabel, iconLabel, dateLabel, descriptionLabel)

        addView(container)
    }

    /**
     * Formats the date with DateConversion.formatDate from comingFormat into dateFormat, applies
     * the title mode and shows the chevron only when hasAttachment is true. title is unused for
     * NONE and ICON, and icon is read only by ICON.
     */
    public fun configure(
        title: String,  date: String? = null, description: String, titleType: TitleType, comingFormat: String? = null, dateFormat: String = "dd-MM-yyyy", icon: Int? = null, hasAttachment: Boolean = true
    ) {
        descriptionLabel.text = description
        // A null date leaves the label's current text untouched: empty on a new card, or the
        // previous date on a reused one.
        date?.let { dateText ->
            dateLabel.text = DateConversion.formatDate(
                dateText,
                comingFormat,
                dateFormat
            )
        }

        when(titleType) {
            TitleType.NORMAL -> configureNormalTitle(title)
            TitleType.BADGE -> configureBadgeTitle(title)
            TitleType.NONE -> configureNoTitle()
            TitleType.ICON -> configureIconTitle(icon)
        }

        rightArrow.visibility = if (hasAttachment) VISIBLE else GONE
    }


    /**
     * Only text and visibility are set, so params replaced by an earlier badge, NONE or ICON call
     * remain; this undoes only the GONE from those last two modes.
     */
    private fun configureNormalTitle(title: String) {
        titleLabel.apply {
            text = title
            visibility = VISIBLE
        }
    }

    private fun configureBadgeTitle(title: String) {
        titleLabel.apply {
            text = title
            // The new params carry no constraints, so the badge moves to the container's top-start
            // corner and wraps its text; the date still centres on it through titleLabel.id.
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setPaddingDp(context, 7, 5, 7, 5)
            setTextColor(context.getColor(R.color.card_primary))
            background = getBorder(context, R.color.card_primary, R.color.secondary_color, width = 1, radius = 4)
            visibility = VISIBLE
        }
    }

    /**
     * With the title GONE, the description is re-anchored below the date and loses its
     * bottom-to-parent constraint, while the date is pinned to the top and ends at the chevron.
     */
    private fun configureNoTitle() {
        titleLabel.visibility = GONE
        descriptionLabel.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT).also {params ->
                params.topToBottom = dateLabel.id
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToStart = rightArrow.id
                params.topMargin = context.dpToPx(8)
                params.marginEnd = context.dpToPx(5)
            }
        }

        dateLabel.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT).also { params ->
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToStart = rightArrow.id
                params.marginStart = context.dpToPx(5)
                params.marginEnd = context.dpToPx(5)
            }
        }
    }

    private fun configureIconTitle(icon: Int?) {
        titleLabel.visibility = GONE
        iconLabel.apply {
            // The icon becomes a dpToPx(25) square at the top-start corner; a null icon keeps any
            // earlier image but still makes the view VISIBLE.
            layoutParams = ConstraintLayout.LayoutParams(context.dpToPx(25),context.dpToPx(25)).also {params ->
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }

            icon?.let {
                setImageResource(it)
            }
            visibility = VISIBLE
        }

        descriptionLabel.apply {
            // In this mode the description runs from parent start to parent end below the icon,
            // with a top margin of dpToPx(10), instead of stopping at the chevron.
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {params ->
                params.topToBottom = iconLabel.id
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.topMargin = context.dpToPx(10)
            }
        }

        dateLabel.apply {
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {params ->
                params.topToTop = iconLabel.id
                params.bottomToBottom = iconLabel.id
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginStart = context.dpToPx(5)
            }
        }
    }
}
