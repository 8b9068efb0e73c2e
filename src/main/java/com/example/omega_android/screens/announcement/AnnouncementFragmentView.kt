/*
 * Builds the announcements screen in code: a 56dp toolbar sitting over either a full-screen
 * loading view or a pull-to-refresh area. The refresh area nests a scroll view, then a constraint
 * layout holding the announcement list and an empty-result view. Each empty-state method makes one
 * of those two visible and hides the other. The loading methods swap the loading view and the
 * refresh area the same way. The views are public fields, so code outside this class can attach
 * adapters and listeners before switching states.
 */
package com.example.omega_android.screens.announcement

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

class AnnouncementFragmentView(context: Context) : FrameLayout(context) {

    /**
     * Declared as Toolbar but holds a CustomToolbar. Its 56dp height is the same offset used for
     * the top padding of swipeRefreshLayout and loadingView.
     */
    val toolbar: Toolbar
    val announcementsRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    val announcementsContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        toolbar = CustomToolbar(context, "Announcements", showBackIcon = true).apply {

            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(56)
            ).apply {
                // FrameLayout stacks its children rather than laying them out in sequence, so TOP
                // gravity pins the bar without pushing the other layers down.
                gravity = Gravity.TOP
            }
        }

        announcementsRecyclerView = RecyclerView(context).apply {
            // ConstraintLayout resolves constraints by child id, so each child needs a generated
            // id.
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
            // Starts hidden along with emptyResultView; only hideEmptyState makes the list
            // visible.
            visibility = GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }

        announcementsContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            addViews(emptyResultView, announcementsRecyclerView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // Stretches the container to at least the viewport height, so a short list or the
            // empty view still fills the visible area.
            isFillViewport = true

            addView(
                announcementsContainer
            )
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The 56dp top padding keeps the scrolling content below the 56dp toolbar, which would
            // otherwise cover its first rows.
            setPaddingDp(context, 0, 56, 0,0)

            addView(
                nestedScrollView
            )
        }

        // Visible from the start, so the screen opens in the loading state. It is added after
        // swipeRefreshLayout, so it is drawn above it until hideLoadingView runs.
        loadingView = LoadingView(context, "Loading announcement...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 56, 0,0)
            visibility = View.VISIBLE
        }

        // Add order sets drawing order: later children draw on top, so the toolbar covers both
        // content layers and stays visible in every state.
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    /**
     * Swaps the list out for the empty view, and hideEmptyState does the reverse. Neither touches
     * the loading state, so the content shows only once hideLoadingView has also run.
     */
    fun showEmptyState() {
        announcementsRecyclerView.visibility = View.GONE
        emptyResultView.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        announcementsRecyclerView.visibility = View.VISIBLE
        emptyResultView.visibility = View.GONE
    }

    /**
     * Swaps the refresh area for the loading view, and hideLoadingView does the reverse. After
     * either call, only one of the two is visible.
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
