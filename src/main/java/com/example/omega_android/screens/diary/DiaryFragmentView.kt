/*
 * Builds the diary screen entirely in code: a fixed toolbar sits over a swipe-to-refresh area and
 * a loading overlay, and the refresh area scrolls a container holding either the diary list or an
 * empty-result view. During construction the calendar and its touch-blocking cover are placed
 * according to orientation. They are either pinned above the scrolling area or carried inside the
 * scrolled content. Callers drive the screen through the visibility helpers, which swap the list
 * with the empty view and the loading view with the refresh area.
 */
package com.example.omega_android.screens.diary

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CalendarView
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.setPaddingDp

/**
 * The lint suppression covers the missing (Context, AttributeSet) constructor, so this view can
 * only be built from code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class DiaryFragmentView(context: Context): FrameLayout(context) {
    val toolbar: Toolbar
    val calendarView: CalendarView
    val transparentView: View
    val diaryRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    val diaryContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    /**
     * Kept private: it holds the scroll view and, in portrait, the calendar and its cover.
     */
    private val container: ConstraintLayout
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setBackgroundColor(
            context.getColor(
                R.color.view_background
            )
        )
        // The 56dp toolbar height is matched by the 56dp top padding on the refresh and loading
        // layers, so change them together.
        toolbar = CustomToolbar(context, "Diary", false).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, context.dpToPx(56)).apply {
                 gravity = Gravity.TOP
            }
        }

        // Generated ids are needed because the ConstraintLayout constraints below refer to
        // calendarView.id. The themed wrapper styles only the calendar.
        calendarView = CalendarView(ContextThemeWrapper(context, R.style.CalenderViewCustom)).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, context.dpToPx(300)).apply {
                topToTop = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(context.dpToPx(10), context.dpToPx(8), context.dpToPx(10), 0)
            }
            z = 20f
            background = getBorder(context, R.color.card_primary, R.color.card_primary, 1, 10)
        }

        // Sits above the calendar to block touches on it while visible
        transparentView = View(context).apply {
            id = View.generateViewId()
            // These params copy the calendar's exactly (300dp high, same margins and parent
            // constraints), and z 100 outranks the calendar's 20. When VISIBLE, the clickable
            // cover therefore receives every touch aimed at the calendar, so keep both sets of
            // params in step.
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, context.dpToPx(300)).apply {
                topToTop = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(context.dpToPx(10), context.dpToPx(8), context.dpToPx(10), 0)
            }
            z = 100f
            isClickable = true
            isFocusable = true
            visibility = View.GONE
            background = getBorder(context, android.R.color.transparent, android.R.color.transparent, 1, 10)
        }

        // Starts GONE while the empty view starts VISIBLE; after either state helper runs, exactly
        // one of the two is shown.
        diaryRecyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            visibility = View.GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            visibility = View.VISIBLE
        }

        diaryContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addViews(diaryRecyclerView, emptyResultView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            // A height of 0 means match-constraint, so the scroll view spans between its top and
            // bottom constraints. In portrait these params are replaced so that its top follows
            // the calendar.
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, 0).apply {
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                topMargin = context.dpToPx(5)
            }
            // Filling the viewport stretches diaryContainer to at least the visible height, so the
            // MATCH_PARENT empty view can cover the screen despite its WRAP_CONTENT parent.
            isFillViewport = true
            addView(diaryContainer)
        }

        container = ConstraintLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            addView(nestedScrollView)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            val params = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setPaddingDp(context, 0, 56, 0, 0)
            layoutParams = params
            addView(container)
        }

        loadingView = LoadingView(context, "Loading diary...").apply {
            setPaddingDp(context, 0, 56, 0, 0)
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Starts VISIBLE and is added after the refresh layer, so it covers that layer until
            // hideLoadingView hides it.
            visibility = VISIBLE
        }

        // Order matters, because FrameLayout draws later children on top: the toolbar stays above
        // both the loading view and the refresh area.
        addViews(swipeRefreshLayout, loadingView, toolbar)

        // Must run exactly once, because it gives calendarView and transparentView a parent, and
        // Android throws IllegalStateException when a view that already has a parent is added
        // again. Orientation is read only here, at construction.
        handleOrientationChange()
    }

    // In landscape the calendar scrolls with the list; otherwise it stays fixed above it
    private fun handleOrientationChange() {
        val currentOrientation = resources.configuration.orientation

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the calendar and its cover join the scrolled container, and the list and
            // empty view are re-constrained to start below the calendar and end at the container
            // bottom.
            diaryContainer.addView(calendarView)
            diaryContainer.addView(transparentView)
            diaryRecyclerView.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToBottom = calendarView.id
                bottomToBottom = ConstraintSet.PARENT_ID
            }
            emptyResultView.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToBottom = calendarView.id
                bottomToBottom = ConstraintSet.PARENT_ID
            }
        } else {
            // Portrait: the calendar and its cover stay in the non-scrolling container, and the
            // scroll view is re-anchored under them.
            container.addView(calendarView)
            container.addView(transparentView)
            // The new params keep only these two constraints, replacing the original start, end
            // and 5dp top margin.
            nestedScrollView.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, 0).apply {
                topToBottom = calendarView.id
                bottomToBottom = ConstraintSet.PARENT_ID
            }
        }
    }

    // Helper functions
    fun showEmptyState() {
        diaryRecyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        diaryRecyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        // The refresh area is set GONE rather than merely covered, so it gets no touches and
        // cannot be pulled while loading.
        swipeRefreshLayout.visibility = GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = GONE
        swipeRefreshLayout.visibility = VISIBLE
    }
}
