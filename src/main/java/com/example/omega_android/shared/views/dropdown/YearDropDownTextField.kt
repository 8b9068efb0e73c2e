/*
 * Shows a single fixed-width text label on a background colour, with no divider. It implements
 * TextViewInterface so callers can treat it like the other rows, but removeSplitter has no effect
 * here.
 */
package com.example.omega_android.shared.views.dropdown

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.shared.TextViewInterface
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

/**
 * No orientation is set, so the LinearLayout keeps its default horizontal orientation, which does
 * not matter here because it has one child.
 */
class YearDropDownTextField(context: Context) : LinearLayout(context), TextViewInterface {

    val textField: TextView

    init {
        // Parent settings
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))

        // Text field with a fixed width
        textField = TextView(context).apply {
            id = generateViewId()
            // The fixed 90dp width does not grow with the text, so a longer label wraps onto more
            // lines instead of widening the view.
            layoutParams = LayoutParams(
                context.dpToPx(90),
                LayoutParams.WRAP_CONTENT
            )
            setPaddingDp(context, 15, 5, 15, 5)
            setTextColor(context.getColor(R.color.text_secondary))
            textSize = 21f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        addView(textField)
    }

    override fun setText(text: String) {
        textField.text = text
    }

    /**
     * This is kept as a no-op so calls made through TextViewInterface still succeed on this view.
     */
    override fun removeSplitter() {
        // No splitter for this implementation
    }
}
