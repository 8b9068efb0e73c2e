/*
 * Builds the subchapter screen in code. An action bar sits above a list area that shows either a
 * RecyclerView or an empty-result view. All of this is inside a nested scroll view under a
 * swipe-to-refresh layout, and a full-screen loading view is stacked on top. The screen starts
 * with the loading view and the empty view visible and the list gone. Callers switch states
 * through the four show/hide methods, and each one flips a pair of sibling visibilities so that
 * one member of the pair is shown.
 */
package com.example.omega_android.screens.home.subChapters

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomActionBar
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.setPaddingDp

class SubChapterFragmentView(context: Context, statusBarHeight: Int): FrameLayout(context) {
    val customActionBar: CustomActionBar
    val subChaptersRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    val subChaptersContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView


    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, R.color.view_background))


        customActionBar = CustomActionBar(context, statusBarHeight).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        subChaptersRecyclerView = RecyclerView(context).apply {
            id = generateViewId()
            // Height 0 with the top tied to the action bar and the bottom to the parent makes the
            // list fill the space beneath the bar. The empty view below uses identical
            // constraints, so both occupy the same area and only visibility decides which one is
            // seen.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = customActionBar.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // The list stays hidden until hideEmptyState runs, so the empty view shows first.
            visibility = GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = customActionBar.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            visibility = VISIBLE
        }

        subChaptersContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            addViews(customActionBar, subChaptersRecyclerView, emptyResultView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            // isFillViewport stretches the container to at least the scroll view's height. That
            // gives the match-constraint list and empty view a real height rather than collapsing
            // to their wrapped size inside a scrolling parent.
            isFillViewport = true
            addViews(subChaptersContainer)
        }

        // SwipeRefreshLayout receives this single wrapper as its child, and the nested scroll view
        // sits inside the wrapper.
        val scrollViewWrapper = ConstraintLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addViews(nestedScrollView)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 0, 0,0)
            addView(scrollViewWrapper)
        }

        // The loading view is added after the refresh layout, so it draws on top in this
        // FrameLayout. It starts visible while the refresh layout is also visible, and that stays
        // so until showLoadingView or hideLoadingView runs.
        loadingView = LoadingView(context, "Loading subchapter...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 0, 0,0)
            visibility = VISIBLE
        }


        addViews(swipeRefreshLayout, loadingView)
    }

    /**
     * Swaps the list out for the empty view and leaves the loading overlay untouched, so the
     * loading methods must be called separately.
     */
    fun showEmptyState() {
        subChaptersRecyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        subChaptersRecyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    /**
     * Hides the whole refresh layout, including the action bar and the list, so only the loading
     * view remains on screen.
     */
    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        swipeRefreshLayout.visibility = GONE
    }

    /**
     * Reverses showLoadingView. The list-or-empty choice inside is whatever the empty-state
     * methods last set.
     */
    fun hideLoadingView() {
        loadingView.visibility = GONE
        swipeRefreshLayout.visibility = VISIBLE
    }

}
