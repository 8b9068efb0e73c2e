/*
 * Draws one enrollment section: a tinted icon at the top left, a title beside it, and a
 * description running full width underneath. Texts, icon and colors come only through the
 * constructor, and the child views are private. grayOutSection is the only way to change them
 * afterwards; it repaints all three in one gray. The original color resources are not stored, so
 * nothing here can undo that change.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class EnrollmentSectionView(
    context: Context,
    titleText: String,
    descText: String,
    iconRes: Int,
    colorRes: Int,
    descColorRes: Int
) : ConstraintLayout(context) {
    private val title: TextView
    private val description: TextView
    private val icon: ImageView

    init {
        // A generated id lets a parent ConstraintLayout attach constraints to this section.
        id = generateViewId()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Bottom padding is 9 instead of 15, so the gap below the description is smaller than on
        // the other sides.
        setPaddingDp(context, 15, 15, 15, 9)

        // The icon is built first because the title's constraints read icon.id, which must already
        // be assigned. In the same way, the title must exist before the description reads
        // title.id.
        icon = ImageView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setImageResource(iconRes)
            setColorFilter(context.getColor(colorRes))
        }

        title = TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToEnd = icon.id
                // Pinning both top and bottom to the icon centers the title vertically against the
                // icon's height.
                topToTop = icon.id
                bottomToBottom = icon.id
                marginStart = 15
            }
            text = titleText
            setTextColor(context.getColor(colorRes))
            textSize = 19f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        description = TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // The description is anchored under the title rather than the icon, so it starts
                // below the title text.
                topToBottom = title.id
                setMargins(dpToPx(context, 15), dpToPx(context, 5), dpToPx(context, 15), 0)
            }
            text = descText
            setTextColor(context.getColor(descColorRes))
            textSize = 16f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        addViews(icon, title, description)

    }

    /**
     * One color, R.color.grayish, replaces the icon tint and both text colors.
     */
    fun grayOutSection() {
        icon.setColorFilter(context.getColor(R.color.grayish))
        title.setTextColor(context.getColor(R.color.grayish))
        description.setTextColor(context.getColor(R.color.grayish))
    }
}
