/*
 * Builds a full-screen placeholder with a heading, a subtitle and an underlined refresh label,
 * stacked in a vertical LinearLayout that is centred inside this ConstraintLayout. All views are
 * created once in init. After that, setViewData swaps the two texts, and setRefreshButton swaps
 * the label text and wires its click. The initial label and any replacement both go through
 * getSpannableString, so they share the same colour and underline styling.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class RefreshContentView(context: Context, header: String = "Ooops!", subtitle: String = "Content failed to load"): ConstraintLayout(context) {
    val container: LinearLayout
    val headingTextView: TextView
    val subheadingTextView: TextView
    val refreshButton: TextView

    init {
        // The root fills its parent, so the centred container lands in the middle of the whole
        // area this view is given.
        layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        container = LinearLayout(context)
        // Width 0 with both start and end tied to the parent makes the container span the parent's
        // width, and pinning top and bottom to the parent centres it vertically.
        container.layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        container.setPaddingDp(context, 16 , 16, 16, 16)
        container.orientation = LinearLayout.VERTICAL

        headingTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            text = header
            textSize = 24f
            setTextColor(context.getColor(R.color.text_secondary))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        subheadingTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                it.topMargin = context.dpToPx(12)
            }
            text = subtitle
            textSize = 20f
            setTextColor(context.getColor(R.color.secondary_color))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        refreshButton = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                it.topMargin = context.dpToPx(20)
            }
            // Until setRefreshButton is called, this label shows the styled default text but has
            // no click listener, so tapping it does nothing.
            text = getSpannableString("refresh")
            textSize = 18f
            setTextColor(context.getColor(R.color.secondary_color))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)

        }

        container.addViews(headingTextView, subheadingTextView, refreshButton)

        this.addView(container)
    }

    public fun setViewData(header: String, subtitle: String) {
        headingTextView.text = header
        subheadingTextView.text = subtitle
    }

    /**
     * Each call replaces the previous listener, so only the latest callback runs on a tap; text
     * defaults to the same word the init block uses.
     */
    public fun setRefreshButton(text: String = "refresh",callback: () -> Unit) {
        refreshButton.text = getSpannableString(text)
        refreshButton.setOnClickListener {
            callback()
        }
    }

    /**
     * Both spans run from 0 to text.length, so the whole string is coloured and underlined; for
     * "refresh" that covers indices 0 to 7, all seven characters. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * the spans from growing over text inserted at either end.
     */
    private fun getSpannableString(text: String): SpannableString {
        val spannableString = SpannableString(text)
        val length = text.length
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.secondary_color)),
            0,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }
}
