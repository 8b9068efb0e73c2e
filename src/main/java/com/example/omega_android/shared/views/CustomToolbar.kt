/*
 * Builds a 56dp toolbar pinned to the top, with a purple background, its own title TextView and an
 * optional back arrow. init clears the built-in title, so only the added TextView shows text. init
 * also creates that TextView, so titleTextView is set before setTitleText can be called.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.dpToPx

class CustomToolbar (
    context: Context,
    title: String,
    showBackIcon: Boolean = false
) : Toolbar(context) {

    lateinit var titleTextView: TextView

    init {
        val height = context.dpToPx(56)
        layoutParams = Toolbar.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )

        (layoutParams as Toolbar.LayoutParams).gravity = Gravity.TOP
        // Blanks the toolbar's built-in title so it does not draw next to the custom
        // titleTextView.
        this.title = ""

        setToolbarBackgroundColor(R.color.purple_600)
        addTitleTextView(context, title)


        if (showBackIcon) {
            setNavigationIcon(R.drawable.baseline_arrow_back_ios_24)
        } else {
            navigationIcon = null
        }

        // Removes the extra start inset the toolbar adds when a navigation icon is shown, so the
        // title sits right beside the back arrow.
        contentInsetStartWithNavigation = 0
    }

    private fun setToolbarBackgroundColor(backgroundColor: Int) {
        this.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
    }

    private fun addTitleTextView(context: Context, title: String) {
        titleTextView = TextView(context).apply {
            text = title
            setTextAppearance(R.style.ToolbarTitleStyle)
            layoutParams = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // A 2dp top margin nudges the vertically centred title slightly downward.
                topMargin = context.dpToPx(2)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        addView(titleTextView)
    }

    fun setTitleText(title: String){
        titleTextView.text = title
    }

    /**
     * Lets callers pass a drawable resource id, which is resolved through ContextCompat before
     * reaching the toolbar.
     */
    override fun setNavigationIcon(iconResId: Int) {
        super.setNavigationIcon(ContextCompat.getDrawable(context, iconResId))
    }
}
