/*
 * Builds the FAQ screen in code as a FrameLayout that stacks a pull-to-refresh area, a full-screen
 * loading view and a 56 dp toolbar, added in that order so the toolbar draws on top. The refresh
 * area holds a scroll view whose ConstraintLayout contains both the FAQ list and the empty-result
 * view. The four public methods flip visibility in pairs: list against empty view, and loading
 * view against refresh area, so one of each pair shows. It starts with the loading view and empty
 * view visible and the list hidden, until the fragment calls hideLoadingView and one of the
 * empty-state methods.
 */
package com.example.omega_android.screens.home.faq

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class FaqFragmentView(context: Context) : FrameLayout(context) {

    /**
     * Runs before the property initializers below, so it can touch only the FrameLayout itself.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))
    }

    val toolbar: Toolbar = CustomToolbar(
        context,
        title = "FAQs",
        showBackIcon = true
    ).apply {
        id = View.generateViewId()
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            context.dpToPx(56)
        ).apply {
            gravity = Gravity.TOP
        }
    }

    val faqsRecyclerView: RecyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        visibility = View.GONE
    }

    val emptyResultView: EmptyResultView = EmptyResultView(context).apply {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // Visible from the start while the list is GONE, the same state showEmptyState sets.
        visibility = View.VISIBLE
    }

    val faqsContainer: ConstraintLayout = ConstraintLayout(context).apply {
        id = View.generateViewId()
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Both children sit in the same container; only one is visible at a time via
        // showEmptyState and hideEmptyState.
        addViews(faqsRecyclerView, emptyResultView)
    }

    val nestedScrollView: NestedScrollView = NestedScrollView(context).apply {
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        // Stretches the container to the scroll view's height, so the MATCH_PARENT empty view
        // fills the visible area even with little content.
        isFillViewport = true
        addView(faqsContainer)
    }

    val swipeRefreshLayout: SwipeRefreshLayout = SwipeRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The top padding keeps the refresh content below the toolbar.
        setPaddingDp(context, 0, 56, 0, 0)
        addView(nestedScrollView)
    }

    val loadingView: LoadingView = LoadingView(
        context = context,
        header = "Loading faq..."
    ).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Keeps the loading content below the toolbar, matching the refresh area.
        setPaddingDp(context, 0, 56, 0, 0)
        visibility = View.VISIBLE
    }

    /**
     * Property initializers and init blocks run in declaration order, so this block must come
     * after every view it adds.
     */
    init {
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    fun showEmptyState() {
        faqsRecyclerView.visibility = View.GONE
        emptyResultView.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        faqsRecyclerView.visibility = View.VISIBLE
        emptyResultView.visibility = View.GONE
    }

    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        // Hiding the refresh area while loading means the pull gesture can't start a second
        // request until hideLoadingView runs.
        swipeRefreshLayout.visibility = View.GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }
}
