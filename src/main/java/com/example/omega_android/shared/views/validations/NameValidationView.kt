/*
 * Shows a title and one rule row for a name, with the row constrained below the title. Unlike the
 * other validation views, this one has no check of its own: the caller decides whether the name is
 * acceptable and reports it through setCompleted.
 */
package com.example.omega_android.shared.views.validations

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class NameValidationView (context: Context) : ConstraintLayout(context ) {


    var validationTitle : TextView
    var characterCount : ValidationSection




    init {

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        validationTitle = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
            text = "Name must be"
            textSize = 18F
            setTextColor(context.getColor(R.color.dark_color))
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
        }


        // topToBottom needs validationTitle's generated id, so the title is built first.
        characterCount = ValidationSection(context, R.drawable.baseline_check_circle_24, "At list 2 characters (Latin alphabet)").apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = validationTitle.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(7)
            }
        }


        this.addViews(validationTitle,characterCount,)


    }

    /**
     * The flag passed in is forwarded directly to the single row, so whatever rule the caller
     * applies is what the row displays.
     */
    fun setCompleted(completed:Boolean){
        characterCount.setCompleted(completed)
    }



}
