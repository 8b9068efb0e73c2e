/*
 * Builds a selectable list row in code: a card holding a ConstraintLayout with a small status icon
 * at the start, a chevron at the end and a text label stretched between them. The constructor sets
 * up the card, then both icons, then the label, then adds all three to the container. The label is
 * placed by the icons' ids. After construction, the public methods change only the label text, the
 * label size, and the leading icon's drawable, size and tint. The constructor fixes the layout and
 * the chevron.
 */
package com.example.omega_android.screens.profile.grades

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class GradeItemView(context: Context) : CardView(context) {

    val leadingImage: ImageView

    val gradeTextView: TextView
    val rightArrowImage: ImageView

    init {
        val cardParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Every side gets the same 8 dp margin. The card fills its parent's width and is only as
        // tall as its content.
        cardParams.setMargins(context.dpToPx(8), context.dpToPx(8), context.dpToPx(8), context.dpToPx(8))
        setRadius(context.dpToPx(8).toFloat())
        cardElevation = context.dpToPx(3).toFloat()
        // CardView adds inner padding on platforms that cannot clip to rounded corners, so the
        // content does not draw over the 8 dp radius.
        preventCornerOverlap = true
        this.layoutParams = cardParams

        leadingImage = ImageView(context).apply {
            // A unique id is required because gradeTextView's constraints point at this view by
            // id. Without one, the label could not be anchored to it.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(17),
                context.dpToPx(17)
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Constraining both top and bottom to the parent centres the icon vertically. The
                // 10 dp margins set the row's minimum height.
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(10)
                marginStart = context.dpToPx(7)
                bottomMargin = context.dpToPx(10)
            }
            setImageResource(R.drawable.baseline_circle_24)
        }


        // Both icons are created before the label, because the label's layout params read their
        // ids.
        rightArrowImage = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(27),
                context.dpToPx(27)
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(10)
                marginEnd = context.dpToPx(7)
                bottomMargin = context.dpToPx(10)
            }
            setImageResource(R.drawable.baseline_chevron_right_24)
        }

        // Ajout d'un TextView entre les deux images
        gradeTextView = TextView(context).apply {
            id = View.generateViewId()
            // A width of 0 means match constraints. The label takes all the space between the two
            // icons, minus 7 dp on each side, so long grade names wrap instead of overlapping the
            // chevron.
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = rightArrowImage.id
                startToEnd = leadingImage.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(10)
                bottomMargin = context.dpToPx(10)
                marginEnd = context.dpToPx(7)
                marginStart = context.dpToPx(7)
            }
            text = ""
            textSize = 22f
            // Turning off font padding keeps the text's visual height close to the icons, so it
            // lines up with them.
            includeFontPadding = false
            setTextColor(context.getColor(R.color.secondary_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }


        // Conteneur pour leadingImage, le TextView et rightArrowImage
        val contentLayout = ConstraintLayout(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setPaddingDp(context, 5, 0, 5, 0)
            setBackgroundColor(context.getColor(android.R.color.transparent))
            addViews(leadingImage, gradeTextView, rightArrowImage)
        }

        addView(contentLayout)
    }

    fun setGrade(grade: String) {
        gradeTextView.text = grade
    }

    fun isChosen(isChosen: Boolean) {
        // Only the drawable changes here. Any colour filter set earlier by setLeadingImage stays
        // in place.
        val drawableRes = if (isChosen) R.drawable.baseline_check_circle_24 else R.drawable.baseline_circle_24
        leadingImage.setImageResource(drawableRes)
    }

    fun setLeadingImageSize(width: Int, height: Int) {
        leadingImage.apply {
            // This changes the existing ConstraintLayout params in place, so the constraints and
            // margins from init are kept. The values are in pixels, not dp. requestLayout is
            // needed for the new size to apply.
            layoutParams.width = width
            layoutParams.height = height
            requestLayout()
        }
    }


    fun setLeadingImage(drawableRes: Int) {
        leadingImage.setImageResource(drawableRes)
        leadingImage.setColorFilter(context.getColor(R.color.secondary_color))
    }

    fun setTextSize(size: Float) {
        gradeTextView.textSize = size
    }
}
