/*
 * Shows one line of text above a thin, horizontally centred divider, stacked in a vertical
 * LinearLayout. Both children are built in the constructor, and the TextViewInterface methods
 * afterwards only change the text or hide the divider.
 */
package com.example.omega_android.shared.views.dropdown

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.shared.TextViewInterface
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class PdfOptionsDropDownView(context: Context) : LinearLayout(context),
    TextViewInterface {
    val textField : TextView
    val splitter : View
    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL


        textField = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPaddingDp(context,15,5,15,5)
            setTextColor(context.getColor(R.color.dark_color))
            textSize = 18f
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
        }
        splitter = View(context).apply {
            id = generateViewId()
            // The width is converted from 120dp, but the height of 2 is in raw pixels, so the
            // divider's thickness does not scale with screen density.
            layoutParams = LayoutParams(
                context.dpToPx(120),
                2
            ).apply {
                topMargin = context.dpToPx(5)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setBackgroundColor(context.getColor(R.color.gray_light))
        }
        // The order of the two addView calls puts the text above the divider in the vertical
        // layout.
        addView(textField)
        addView(splitter)


    }
    override fun setText(text: String) { textField.text = text }
    /**
     * GONE rather than INVISIBLE, so the divider and its 5dp top margin stop taking up space in
     * the layout.
     */
    override fun removeSplitter() { splitter.visibility = GONE }

}
