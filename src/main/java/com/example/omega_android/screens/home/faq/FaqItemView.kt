/*
 * Builds a FAQ card in code: a rounded, elevated CardView that wraps a ConstraintLayout holding a
 * question label stacked above an answer label. The card's look and layout are all set in the init
 * block, so the view needs no XML. Both labels are public so the list's view holder can hold on to
 * them and set their text when it binds an item.
 */
package com.example.omega_android.screens.home.faq

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class FaqItemView(context: Context) : CardView(context) {
    /**
     * Both labels are assigned once in init and never replaced, so references taken from them stay
     * valid for the life of the card.
     */
    val questionLabel: TextView
    val answerLabel: TextView

    init {
        val cardLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // dpToPx returns an Int, but radius and cardElevation take floats, so 8dp is converted
        // once and then cast.
        radius = context.dpToPx(8).toFloat()
        cardElevation = context.dpToPx(8).toFloat()
        preventCornerOverlap = true

        cardLayoutParams.apply {
            setMargins(
                context.dpToPx(10), context.dpToPx(7),
                context.dpToPx(10), context.dpToPx(7)
            )
            // The card sets its own layout params: full width, height wrapping its content, with
            // 10dp side margins and 7dp top and bottom margins, so two stacked cards would sit
            // 14dp apart.
            layoutParams = this
        }

        val constraintLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setPaddingDp( context, 12, 12, 12, 12)
        }

        questionLabel = TextView(context).apply {
            // The generated id is required because answerLabel's topToBottom constraint points at
            // this id; without one the answer could not be placed below the question.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
            }
            textSize = 19f
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        answerLabel = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // With the top tied to the question and the bottom tied to the parent, the answer
                // sits directly under the question and the card's height grows to fit both texts.
                topToBottom = questionLabel.id
                bottomToBottom = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
            }
            textSize = 17f
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        constraintLayout.addViews(questionLabel, answerLabel)
        addView(constraintLayout)
    }
}
