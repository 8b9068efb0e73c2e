/*
 * Builds the chapters screen's view tree in code: a full-screen frame holding a swipe-to-refresh
 * layout and a loading overlay. Inside the refresh layout, a constraint layout wraps a nested
 * scroll view. The scroll view's content container stacks an action bar above a recycler view and
 * an empty-result view that share the same area. Callers switch between loading and content with
 * showLoadingView and hideLoadingView, and between list and empty message with showEmptyState and
 * hideEmptyState. At construction the loading view and empty view are visible and the list is
 * gone, so both hide methods must be called once data is shown.
 */
package com.example.omega_android.screens.home.chapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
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

/**
 * statusBarHeight is only forwarded to the CustomActionBar constructor.
 */
class ChaptersFragmentView(
    context: Context,
    statusBarHeight: Int
) : FrameLayout(context) {
    val customActionBar: CustomActionBar
    val chaptersRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    val chaptersContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        setBackgroundColor(ContextCompat.getColor(context, R.color.view_background))

        // Pinned to the top and both sides of the container. Its generated id must exist before
        // the list and empty view below constrain to it.
        customActionBar = CustomActionBar(context, statusBarHeight).apply {
            id = View.generateViewId()

            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.topToTop = PARENT_ID
                it.startToStart = PARENT_ID
                it.endToEnd = PARENT_ID
            }

        }

        chaptersRecyclerView = RecyclerView(context).apply {
            id = View.generateViewId()

            // A MATCH_CONSTRAINT height, with top tied to the bar's bottom and bottom tied to the
            // parent, makes the list fill the space under the action bar.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).also {
                it.startToStart = PARENT_ID
                it.topToBottom = customActionBar.id
                it.endToEnd = PARENT_ID
                it.bottomToBottom = PARENT_ID
            }
            // Starts hidden, while the empty view occupies the same area until hideEmptyState
            // swaps them.
            visibility = GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            // Uses the same constraints as the list, so the two overlap exactly and only
            // visibility decides which one shows.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).let {
                it.startToStart = PARENT_ID
                it.topToBottom = customActionBar.id
                it.endToEnd = PARENT_ID
                it.bottomToBottom = PARENT_ID
                it
            }
            visibility = VISIBLE
        }

        chaptersContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            addViews(
                customActionBar,
                chaptersRecyclerView,
                emptyResultView
            )
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            // The container is WRAP_CONTENT. isFillViewport stretches it to the scroll view's
            // height, so its match-constraint children have room to fill.
            isFillViewport = true
            addViews(
                chaptersContainer
            )
        }

        // Gives SwipeRefreshLayout a single child wrapping the scroll view.
        val scrollViewWrapper = ConstraintLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addViews(
                nestedScrollView
            )
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context,
                top = 0,
                bottom = 0,
                start = 0,
                end = 0
            )
            addView(scrollViewWrapper)
        }

        // Visible from the start, so the screen opens in the loading state.
        loadingView = LoadingView(context, "Loading chapter...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context,
                top = 0,
                bottom = 0,
                start = 0,
                end = 0
            )
            visibility = VISIBLE
        }

        // Order matters. loadingView is added last, so in this FrameLayout it draws over the
        // refresh layout while both are visible at start.
        addViews(
            swipeRefreshLayout,
            loadingView
        )
    }

    fun showEmptyState(isEnrolled: Boolean) {
        // When the user is enrolled, the empty view keeps whatever title and message it already
        // had. Only the no-access case overwrites them.
        if(!isEnrolled) {
            emptyResultView.setViewData(
                header = "No Access to this Resource",
                subtitle = "Contact the teacher to enroll or subscribe to this course."
            )
        }

        chaptersRecyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        chaptersRecyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    /**
     * Hides the entire refresh layout, action bar included, not just the list.
     */
    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        swipeRefreshLayout.visibility = GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = GONE
        swipeRefreshLayout.visibility = VISIBLE
    }
}
