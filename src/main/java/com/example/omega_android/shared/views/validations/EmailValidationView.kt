/*
 * Shows a title and one check row for email format. The row is constrained below the title inside
 * a ConstraintLayout. validate tests a string against a pattern, marks the row with the result and
 * returns that same result, so the row always shows the outcome of the last call.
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

class EmailValidationView(context: Context) : ConstraintLayout(context) {


    var validationTitle : TextView
    var emailStructure : ValidationSection



    init {

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // Setting up the title of the choice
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
            text = "Email must be"
            textSize = 18F
            setTextColor(context.getColor(R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        // The row's topToBottom uses validationTitle.id, so the title must be created and given
        // its generated id before this row is built.
        emailStructure = ValidationSection(
            context,
            R.drawable.baseline_check_circle_24,
            "Of this form \"example@domain.com\""
        ).apply {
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


        // addViews adds both children in one call, after their constraints are set.
        this.addViews(validationTitle,emailStructure)
    }



    fun validate(email : String) : Boolean {

        // The regex is compiled on every call.
        val regex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex() // checks if the pattern is like "local@domain.tld"

        val isValidEmail = regex.matches(email)

        // The row is updated on both branches, so an earlier tick is cleared when a later value
        // fails.
        return if(!isValidEmail) {
            emailStructure.setCompleted(false)
            false
        }
        else {
            emailStructure.setCompleted(true)
            true
        }

    }












}
