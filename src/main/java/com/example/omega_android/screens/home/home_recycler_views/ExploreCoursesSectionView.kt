/*
 * Builds a home-screen section in code: a title, a thin divider under it, and below the divider a
 * RecyclerView and an EmptyResultView that are both anchored to the divider and so share one slot.
 * Both start GONE, so nothing shows under the divider until isEmptyResult is called, which makes
 * exactly one of them visible. No adapter or layout manager is set here.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.R
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class ExploreCoursesSectionView(
    context: Context,
) : ConstraintLayout(context) {

    /**
     * Public so the owner can attach its adapter and layout manager, and fill the list.
     */
    val recyclerView: RecyclerView

    private val exploreCoursesText: TextView
    private val splitter: View

    /**
     * Public and initially GONE; it only becomes visible through isEmptyResult(true).
     */
    val emptyResultView: EmptyResultView

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        exploreCoursesText =
            TextView(context).apply {
                // A generated id is required because the splitter's constraint points at this id,
                // and ConstraintLayout links siblings only by id.
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    it.topMargin = dpToPx(context, 5)
                    it.marginStart = dpToPx(context, 12)
                }

                text = "Explore Courses"
                textSize = 22f
                includeFontPadding = false
                typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
                setTextColor(context.getColor(R.color.dark_color))
            }

        splitter = View(context).apply {
            id = View.generateViewId()
            // Full width with a height of 2 raw pixels, which is not passed through dpToPx like
            // the margins are.
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
                .also {
                    it.topToBottom = exploreCoursesText.id
                    it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    it.topMargin = dpToPx(context, 5)
                    it.marginStart = dpToPx(context, 12)
                    it.marginEnd = dpToPx(context, 0)
                }
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light))
        }

        recyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).also {
                it.topToBottom = splitter.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                it.topMargin = dpToPx(context, 7)
                it.marginStart = dpToPx(context, 5)
                it.marginEnd = dpToPx(context, 5)
                // Inside also, it is the layout params, which have no visibility, so this
                // visibility resolves to the RecyclerView from the enclosing apply and hides the
                // list at start.
                visibility = View.GONE
            }
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).also {
                // Same top anchor as recyclerView, so the empty view takes the list's place when
                // shown.
                it.topToBottom = splitter.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                it.topMargin = dpToPx(context, 7)
                visibility = View.GONE
            }
        }

        // All four views must be children of this layout for their id-based constraints to each
        // other to resolve.
        addViews(exploreCoursesText, splitter, recyclerView, emptyResultView)
    }

    /**
     * Passing true, for example after a load that returned zero items, hides the list and shows
     * the empty view; false does the reverse. Because the hidden view is GONE rather than
     * INVISIBLE, it takes no space, so the section's height wraps only the visible one.
     */
    fun isEmptyResult(isEmpty: Boolean) {
        if (isEmpty) {
            recyclerView.visibility = GONE
            emptyResultView.visibility = VISIBLE
        } else {
            recyclerView.visibility = VISIBLE
            emptyResultView.visibility = GONE
        }
    }

}
