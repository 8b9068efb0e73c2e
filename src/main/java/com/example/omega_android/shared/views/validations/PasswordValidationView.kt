/*
 * Shows a title and four rule rows for a password (length, digit, uppercase and lowercase) stacked
 * in a ConstraintLayout. validate counts character classes in the input, shows or hides rule
 * groups according to its flags, marks each shown row and returns whether every shown rule passed.
 * Rules that are hidden are neither marked nor counted against the result.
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

/**
 * title defaults to the password heading, so callers can reuse the same rule list under a
 * different heading.
 */
class PasswordValidationView(context: Context, title : String = "Password must be") : ConstraintLayout(context) {


    var validationTitle : TextView
    var characterCount : ValidationSection
    var numberCount : ValidationSection
    var capitalLetterCount : ValidationSection
    var smallLetterCount : ValidationSection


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
            text = title
            textSize = 18F
            setTextColor(context.getColor(R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }


        characterCount = ValidationSection(
            context,
            R.drawable.baseline_check_circle_24,
            "At least 8 characters (Latin alphabet)"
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
        // Each row is constrained below the previous row's id, so the construction order title,
        // length, number, uppercase, lowercase must be kept. Otherwise a row would refer to an id
        // that is not yet set.
        numberCount = ValidationSection(
            context,
            R.drawable.baseline_check_circle_24,
            "At least 1 number"
        ).apply {
            id = generateViewId()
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
        capitalLetterCount = ValidationSection(
            context,
            R.drawable.baseline_check_circle_24,
            "At least 1 uppercase"
        ).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = numberCount.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(7)
            }
        }
        smallLetterCount = ValidationSection(
            context,
            R.drawable.baseline_check_circle_24,
            "At least 1 small letter"
        ).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = capitalLetterCount.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(7)
            }
        }
        this.addViews(
            validationTitle,
            characterCount,
            numberCount,
            capitalLetterCount,
            smallLetterCount
        )


    }


    /**
     * With both flags false, every rule row is hidden and the method returns true.
     */
    fun validate( password: String, checkLength: Boolean = true, checkSpecialCharacters: Boolean = true ): Boolean {
        // The length is kept as text and parsed back in the length check. A length string always
        // parses, so that check reduces to length >= 8.
        val length = password.length.toString()

        // isDigit, isUpperCase and isLowerCase are Unicode-aware, so letters and digits outside
        // ASCII are also counted.
        val digits = password.count { it.isDigit() }

        val uppercase = password.count { it.isUpperCase() }


        val lowercase = password.count { it.isLowerCase() }

        // valid starts true and is only ever set to false. There is no early return, so every
        // shown row is updated even after one rule has already failed.
        var valid = true

        // Showing the row again on each call lets a view that was hidden by an earlier call come
        // back when checkLength is true.
        if (checkLength) {
            characterCount.visibility = VISIBLE
            val lengthValid = length.toIntOrNull()?.let { it >= 8 } == true
            characterCount.setCompleted(lengthValid)
            if (!lengthValid) valid = false
        } else {
            characterCount.visibility = GONE
        }

        // This flag controls the three character-class rows together. For example, "password" has
        // 0 digits, 0 uppercase and 8 lowercase, so the number and uppercase rows are marked
        // incomplete and the result is false.
        if (checkSpecialCharacters) {
            numberCount.visibility = VISIBLE
            capitalLetterCount.visibility = VISIBLE
            smallLetterCount.visibility = VISIBLE
            // "Passw0rd" has 1 digit, 1 uppercase, 6 lowercase and a length of 8, so all four rows
            // are marked complete and the method returns true.
            if (digits < 1) { numberCount.setCompleted(false); valid = false } else numberCount.setCompleted(true)
            if (uppercase < 1) { capitalLetterCount.setCompleted(false); valid = false } else capitalLetterCount.setCompleted(true)
            if (lowercase < 1) { smallLetterCount.setCompleted(false); valid = false } else smallLetterCount.setCompleted(true)
        } else {
            numberCount.visibility = GONE
            capitalLetterCount.visibility = GONE
            smallLetterCount.visibility = GONE
        }

        return valid
    }








}
