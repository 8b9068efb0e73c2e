/*
 * Builds the assignments screen in code as a FrameLayout that stacks a pull-to-refresh content
 * area, a full-screen loading overlay and a 56dp toolbar. The content nests a ConstraintLayout
 * inside a NestedScrollView inside the SwipeRefreshLayout. That ConstraintLayout holds the list
 * and the empty-result view in the same space. One pair of methods chooses between the list and
 * the empty view, and the other chooses between the loading overlay and the refreshable content.
 * The pairs are independent, so the caller sets their order. The screen starts with both the
 * loading overlay and the empty view visible.
 */
package com.example.omega_android.screens.assignments

import android.content.Context
import android.view.Gravity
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

class AssignmentFragmentView(context: Context) : FrameLayout(context) {
    val toolbar: Toolbar
    val assignmentsRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    val assignmentsContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        toolbar = CustomToolbar(context, "Assignments", showBackIcon = false).apply {
            id = generateViewId()
            // Height is 56dp, the same value used as top padding on the refresh layout and the
            // loading view, so change all three together.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 56)
            ).apply {
                gravity = Gravity.TOP
            }
        }

        assignmentsRecyclerView = RecyclerView(context).apply {
            id = generateViewId()
            // A height of 0 with both top and bottom constrained to the parent stretches the list
            // to the container's full height.
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Hidden at first; hideEmptyState shows it and hides emptyResultView.
            visibility = GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            visibility = VISIBLE
        }

        assignmentsContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

            addViews(assignmentsRecyclerView, emptyResultView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Stretches the container to the viewport height, so the MATCH_PARENT empty view fills
            // the visible area even when there is little content.
            isFillViewport = true

            addView(assignmentsContainer)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Top padding keeps the content below the toolbar, which is drawn over this layout
            // rather than beside it.
            setPaddingDp(context, 0, 56, 0, 0)
            addView(nestedScrollView)
        }

        loadingView = LoadingView(context, "Loading assignment...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 56, 0, 0)
            // Visible from the start alongside swipeRefreshLayout; because it is added after it,
            // it covers the content until hideLoadingView hides it.
            visibility = VISIBLE
        }

        // Add order sets drawing order, so the toolbar, added last, stays above both the loading
        // overlay and the content.
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    fun showEmptyState() {
        assignmentsRecyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        assignmentsRecyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        swipeRefreshLayout.visibility = GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = GONE
        swipeRefreshLayout.visibility = VISIBLE
    }

}
