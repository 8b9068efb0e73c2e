/*
 * Builds the exercises screen in code as a full-screen FrameLayout that stacks a pull-to-refresh
 * scroll area, a loading overlay and a 56 dp toolbar. Inside the scroll area, a ConstraintLayout
 * holds the exercise list and an empty-result view in the same space. Callers switch states with
 * two show/hide pairs: one swaps the list and the empty view, the other swaps the loading view and
 * the refreshable content. At construction the empty view stands in for the list, and the loading
 * view is visible.
 */
package com.example.omega_android.screens.home.exercises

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

class ExercisesFragmentView(context: Context) : FrameLayout(context) {

    val toolbar: Toolbar
    val exercisesRecyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    /**
     * Private because it is reached only as the single child of nestedScrollView; callers toggle
     * its contents through the show/hide methods.
     */
    private val exercisesContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        // The toolbar gets a fixed 56 dp height, and the refresh and loading views use 56 dp of
        // top padding so their content starts just below it.
        toolbar = CustomToolbar(context, "Exercise", true).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 56)
            ).apply { gravity = Gravity.TOP }
        }

        exercisesRecyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // The list starts hidden; hideEmptyState is what reveals it.
            visibility = GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            visibility = VISIBLE
        }

        exercisesContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addViews(exercisesRecyclerView, emptyResultView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // Stretches the container to at least the viewport height, so the full-size
            // empty-result view fills the visible area instead of collapsing inside the scroll
            // view.
            isFillViewport = true
            addView(exercisesContainer)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 56, 0, 0)
            addView(nestedScrollView)
        }

        loadingView = LoadingView(context, "Loading exercise...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, 0, 56, 0, 0)
            visibility = VISIBLE
        }

        // FrameLayout draws later children on top, so the toolbar overlays everything and the
        // loading view covers the refresh layout while both are visible.
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    /**
     * Hides the list and shows the empty view in its place, so only one of the two takes up space
     * at a time.
     */
    fun showEmptyState() {
        exercisesRecyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        exercisesRecyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    /**
     * Hiding the whole refresh layout also hides the list or empty view inside it until
     * hideLoadingView runs.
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
