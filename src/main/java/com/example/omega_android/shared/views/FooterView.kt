/*
 * Stacks two centered lines at the bottom of a screen: a fixed credit line and a line whose text
 * and color come from AppUtils. The @JvmOverloads constructor lets the view be created from code
 * or inflated from XML. The text and color are read once, during init. Later changes in AppUtils
 * do not show until a new footer is built.
 */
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
    private val poweredByLabel: TextView
    private val versionLabel: TextView

    init {
        id = View.generateViewId();
        // These params and margins hold only until a parent adds the view with params of its own,
        // as XML inflation does.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(dpToPx(context, 12), dpToPx(context, 20), dpToPx(context, 12), dpToPx(context, 10))
        }
        orientation = VERTICAL

        poweredByLabel = TextView(context).apply {
            id = View.generateViewId();
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(dpToPx(context, 12), 0, dpToPx(context, 12), dpToPx(context, 10))
            }
            gravity = Gravity.CENTER
            text = "Powered by Acme Studio"
            textSize = 16f
            // Both labels use the same AppUtils color, fetched separately for each.
            setTextColor(footerColor())
        }

        versionLabel = TextView(context).apply {
            id = View.generateViewId();
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(dpToPx(context, 12), 0, dpToPx(context, 12), dpToPx(context, 10))
            }
            gravity = Gravity.CENTER
            text = footerText()
            textSize = 16f
            setTextColor(footerColor())
        }

        addView(poweredByLabel)
        addView(versionLabel)
    }

    private fun footerText(): String {
        return AppUtils.appFooter
    }

    private fun footerColor(): Int {
        return AppUtils.getFooterColor(context)
    }
}
