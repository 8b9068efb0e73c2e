/*
 * Builds one subject row in code, with no XML layout: a round icon at the top left, the subject
 * name beside it, and a RecyclerView underneath for that subject's courses. Each child gets a
 * generated id before its constraints are set, because the name is pinned to the icon's id and the
 * list to the name's id. The three fields are public so a view holder can fill the icon and name
 * and attach a layout manager and adapter to the list.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

class ExploreCourseItemView(context: Context): ConstraintLayout(context) {

    val subjectIcon: ShapeableImageView
    val subjectName: TextView
    val recyclerView: RecyclerView

    init {
        // The row spans the parent's width, wraps its height, and leaves 10dp below it so stacked
        // subjects are separated.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 0, 0, context.dpToPx(10))
        }

        subjectIcon = ShapeableImageView(context).apply {
            id = generateViewId()

            // A 34dp square with 17dp corners, which is half the side, so the icon is drawn as a
            // circle.
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(34),
                context.dpToPx(34)
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                marginStart = context.dpToPx(15)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            strokeColor = context.getColorStateList(R.color.grayish)
            // strokeWidth on ShapeableImageView is in pixels, so this outline stays 1px whatever
            // the screen density.
            strokeWidth = 1f
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setAllCorners(
                    CornerFamily.ROUNDED,
                    context.dpToPx(17).toFloat()
                ).build()
            // This drawable shows until the adapter sets a thumbnail or the placeholder.
            setImageResource(com.example.omega_android.R.drawable.subject)
        }

        subjectName = TextView(context).apply {
            id = generateViewId()

            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Tying both top and bottom to the icon centres the text vertically on it, with a
                // 9dp gap after the icon.
                startToEnd = subjectIcon.id
                topToTop = subjectIcon.id
                bottomToBottom = subjectIcon.id
                marginStart = context.dpToPx(9)
            }
            textSize = 19f
            includeFontPadding = false
            typeface = ResourcesCompat.getFont(context, com.example.omega_android.R.font.quicksand_medium)
            setTextColor(context.getColor(com.example.omega_android.R.color.dark_color))
        }

        recyclerView = RecyclerView(context).apply {
            id = generateViewId()

            // The list runs full width under the name, inset 5dp on each side. dpToPx(0) gives no
            // top gap.
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = subjectName.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(0)
                marginStart = context.dpToPx(5)
                marginEnd = context.dpToPx(5)
            }
        }

        // The children are attached only after every constraint refers to an id that has already
        // been generated.
        addViews(
            subjectIcon,
            subjectName,
            recyclerView
        )
    }
}
