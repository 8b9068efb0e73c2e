package com.example.omega_android.shared.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.omega_android.utils.AppUtils
import com.example.omega_android.utils.extensions.dpToPx

class FooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val footer1: TextView
    private val footer2: TextView

    init {
        id = View.generateViewId();
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(dpToPx(context, 12), dpToPx(context, 20), dpToPx(context, 12), dpToPx(context, 10))
        }
        orientation = VERTICAL

        footer1 = TextView(context).apply {
            id = View.generateViewId();
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(dpToPx(context, 12), 0, dpToPx(context, 12), dpToPx(context, 10))
            }
            gravity = Gravity.CENTER
            text = "Powered by Acme Studio"
            textSize = 16f
            setTextColor(setupFooterStyle())
        }

        footer2 = TextView(context).apply {
            id = View.generateViewId();
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(dpToPx(context, 12), 0, dpToPx(context, 12), dpToPx(context, 10))
            }
            gravity = Gravity.CENTER
            text = setupFooter()
            textSize = 16f
            setTextColor(setupFooterStyle())
        }

        addView(footer1)
        addView(footer2)
    }

    private fun setupFooter(): String {
        return AppUtils.appFooter
    }

    private fun setupFooterStyle(): Int {
        return AppUtils.getFooterStyle(context)
    }
}
