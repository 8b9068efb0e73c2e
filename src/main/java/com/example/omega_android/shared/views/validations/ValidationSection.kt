/*
 * Draws one checklist row: a 25 dp icon at the start and a text label filling the rest of the
 * width, both vertically centred together. Properties are set up in declaration order, so the
 * image already has its generated id when the text's constraints read it. The init block then
 * attaches both views. The icon starts with no tint until setCompleted is called, which switches
 * it between a green "done" colour and a grey "pending" colour.
 */
package com.example.omega_android.shared.views.validations

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.utils.extensions.dpToPx

class ValidationSection(context: Context, imageResId: Int, text: String) : ConstraintLayout(context) {
    private val validationImage: ImageView = ImageView(context).apply {
        id = View.generateViewId()
        layoutParams = LayoutParams(
            context.dpToPx(25),
            context.dpToPx(25)
        ).apply {
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            startToStart = PARENT_ID
        }
        setImageResource(imageResId)
    }

    /**
     * A width of 0 with both start and end constrained makes the label stretch from the icon's end
     * to the parent's end, so long text wraps there instead of running past the edge.
     */
    private val validationText: TextView = TextView(context).apply {
        id = View.generateViewId()
        layoutParams = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = validationImage.id
            bottomToBottom = validationImage.id
            startToEnd = validationImage.id
            endToEnd = PARENT_ID
            marginStart = context.dpToPx(7)

        }
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        this.text = text
        textSize = 16f
        setTextColor(context.getColor(R.color.dark_color))
        typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
    }

    /**
     * Only the icon's tint changes; the label keeps its dark colour whatever the state.
     */
    fun setCompleted(completed: Boolean) {
        val color =
            if (completed) {
                android.R.color.holo_green_dark
            } else {
                R.color.grayish
            }

        validationImage.imageTintList = context.getColorStateList(color)
    }

    /**
     * This init block comes after the property initializers, so both child views already exist
     * when they are added here.
     */
    init {
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT

        )
        this.addView(validationImage)
        this.addView(validationText)
    }
}
