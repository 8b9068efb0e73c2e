/*
 * Styles an AppCompatEditText as a plain-text input with a fixed height, padding, colours, font
 * and a bordered background, all applied once from init through setupEditText. Callers get a
 * ready-styled field and can still override any of these properties afterwards.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class ReusableEditText(context: Context): AppCompatEditText(context) {
    init {
        setupEditText(context)
    }

    /**
     * Height is fixed at dpToPx(45) while width matches the parent; CENTER_VERTICAL gravity keeps
     * the 18sp text centred in that fixed height, between the vertical padding of 5 passed to
     * setPaddingDp.
     */
    private fun setupEditText(context: Context) {
        // Set the layout params
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, context.dpToPx(45))

        // Set padding
        setPaddingDp(context, 10, 5, 10 , 5)

        // Set input type
        inputType = InputType.TYPE_CLASS_TEXT

        // Set text size
        textSize = 18f

        // Set hint color
        setHintTextColor(ContextCompat.getColor(context, R.color.grayish))

        // Set text color
        setTextColor(ContextCompat.getColor(context, R.color.dark_color))

        // Set gravity
        gravity = Gravity.CENTER_VERTICAL

        // Set letter spacing
        letterSpacing = 0.03f

        // Set font
        typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)

        // Set background
        background = getBorder(context, R.color.grayish, width = 2, radius = 5)
    }
}
