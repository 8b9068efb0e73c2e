/*
 * Shows a title and one check row for a mobile number, with the row constrained below the title.
 * validate checks the input against a fixed digit pattern, marks the row with the outcome and
 * returns it. Every call overwrites the row's state, so it reflects only the latest value checked.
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

class MobileNumberValidationView(context: Context) : ConstraintLayout(context) {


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
            text = "Mobile number must be"
            textSize = 18F
            setTextColor(context.getColor(R.color.dark_color))
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
        }


        // The row hangs off validationTitle.id, which is why the title has to be built first.
        characterCount = ValidationSection(context, R.drawable.baseline_check_circle_24, "Consists of 8 digits").apply {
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


    fun validate(mobileNumber : String) : Boolean{
        // In the Kotlin string, the escaped dollar becomes the regex end anchor. The input must
        // therefore be exactly eight ASCII digits: "12345678" passes, while "1234567", "123456789"
        // and "+1234567" fail.
        val isValidCharacterCount = "^[0-9]{8}\$".toRegex().matches(mobileNumber)

        // Both branches write the row's state, so a previous pass is cleared when the next input
        // fails.
        return if(!isValidCharacterCount) {
            characterCount.setCompleted(false)
            false
        }
        else {
            characterCount.setCompleted(true)
            true
        }
    }



}
