/*
 * Builds a "Username must be" checklist panel whose two rows report whether a username meets a
 * length rule and a character-set rule. The init block creates the title and two ValidationSection
 * rows and stacks them top to bottom with ConstraintLayout constraints. Callers then call validate
 * for each new username; it shows or hides each row per flag, recolours the shown rows and returns
 * true only when every enabled check passes. The row fields are lateinit but always assigned
 * during construction, so validate can be called on any built instance.
 */
package com.example.omega_android.shared.views.validations

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class UserNameValidationView(context: Context): ConstraintLayout(context) {

    /**
     * Both checks always run, even after the first has failed, so every visible row is recoloured
     * on each call. A disabled check is hidden with GONE and has no effect on the result. For
     * example, "john_doe" (8 chars) passes both, while "John" fails both: it is 4 chars and has an
     * uppercase letter.
     */
    fun validate(username:String, checkLength: Boolean = true, checkSpecialCharacters: Boolean = true): Boolean {

        var isOkToProceed = true

        if(checkLength) {
            characterCount.visibility = View.VISIBLE
            // The bounds are inclusive: 5 and 25 characters pass, 4 and 26 fail. This counts
            // UTF-16 chars and does not look at which alphabet they come from.
            val hasInvalidRange = username.length < 5 || username.length > 25
            characterCount.setCompleted(!hasInvalidRange)
            if(hasInvalidRange) {
                isOkToProceed = false
            }
        } else {
            characterCount.visibility = View.GONE
        }

        if(checkSpecialCharacters) {
            specialCharacters.visibility = View.VISIBLE
            // matches needs the whole string to fit, and the + means an empty username fails this
            // check as well as the length one.
            val valid = username.matches("^[a-z0-9_]+$".toRegex())
            specialCharacters.setCompleted(valid)
            if(!valid) {
                isOkToProceed = false
            }
        } else {
            specialCharacters.visibility = View.GONE
        }

        return isOkToProceed
    }

    lateinit var validationTitle: TextView
    lateinit var characterCount: ValidationSection
    lateinit var specialCharacters: ValidationSection

    /**
     * Each child's id is generated before the next child is built, because the row below reads
     * that id in topToBottom.
     */
    init {
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        validationTitle = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
            text = "Username must be"
            textSize = 18f
            setTextColor(context.getColor(R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        characterCount = ValidationSection(context,
            R.drawable.baseline_check_circle_24,
            "Between 5 and 25 characters (Latin alphabet)"
        ).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Anchoring to the title's id, and the second row to this row's id, is what makes
                // the three views stack vertically.
                topToBottom = validationTitle.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(7)
            }
        }

        specialCharacters = ValidationSection(context,
            R.drawable.baseline_check_circle_24,
            "Contains only small letters, numbers and underscore"
        ).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = characterCount.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(7)
            }
        }

        this.addViews(
            validationTitle, characterCount, specialCharacters
        )
    }
}
