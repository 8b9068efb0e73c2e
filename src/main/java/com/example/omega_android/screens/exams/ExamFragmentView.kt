/*
 * Builds the exams screen entirely in code: a fixed-height toolbar overlaid at the top of a
 * FrameLayout, and under it a pull-to-refresh area that holds a title-and-year filter row above a
 * scrolling list. Views are created in dependency order, because constraints refer to sibling ids
 * that must already exist, and each is exposed as a val for the owning screen to fill and wire up.
 * Two pairs of methods switch what is shown: one swaps the list with the empty-result view, and
 * the other swaps the whole refresh area with a full-screen loading view. The screen starts with
 * both the empty-result view and the loading view visible.
 */
package com.example.omega_android.screens.exams

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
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

/**
 * The root is a FrameLayout, so the toolbar and the content layers overlap rather than stack; the
 * 56dp top padding on the lower layers keeps them clear of the 56dp toolbar.
 */
class ExamFragmentView(context: Context) : FrameLayout(context) {
    val toolbar: Toolbar
    val yearSpinner: Spinner
    val viewTitle: TextView
    val filterContainer: ConstraintLayout

    // Exam Views
    val examsRecyclerView: RecyclerView

    val emptyResultView: EmptyResultView

    val examsContainer: ConstraintLayout

    val nestedScrollView: NestedScrollView

    val swipeRefreshLayout: SwipeRefreshLayout

    val loadingView: LoadingView

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))

        // Toolbar
        toolbar = CustomToolbar(context, "Exams", true).apply {
            // A generated id is needed because sibling constraints, such as filterContainer's
            // topToBottom, refer to this view by id, and views made in code otherwise have none.
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(56)
            ).also { lp ->
                lp.gravity = Gravity.TOP
            }
            // The title is blanked after construction, so the Toolbar's own title text shows
            // nothing.
            title = ""
        }

        // Year spinner
        yearSpinner = Spinner(context).apply {
            id = View.generateViewId()
            // Pinned to the top and end of filterContainer; the title is then laid out around it.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also { lp ->
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Use default Android spinner background with our custom tint
            val spinnerBackground = background
            // Tints the spinner's existing background drawable with the secondary text colour,
            // then assigns it back.
            spinnerBackground.setTint(ContextCompat.getColor(context, R.color.text_secondary))
            background = spinnerBackground
        }

        // Label TextView
        viewTitle = TextView(context).apply {
            id = View.generateViewId()
            // A MATCH_CONSTRAINT width, with start at the parent and end at the spinner's start,
            // gives the title all the width left of the spinner; with one line and end
            // ellipsizing, long text is cut with an ellipsis instead of pushing the spinner off
            // screen.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also { lp ->
                lp.topToTop = yearSpinner.id
                // Together with topToTop, tying the bottom to the spinner centres the title
                // vertically on it.
                lp.bottomToBottom = yearSpinner.id
                lp.endToStart = yearSpinner.id
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.leftMargin = context.dpToPx(10)
            }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            text = ""
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            textSize = 22f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }


        // Filter Container
        filterContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            // Spans the full width; because it is WRAP_CONTENT tall, its height follows the taller
            // of the title and the spinner.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also { lp ->
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topToBottom = toolbar.id
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            addViews(viewTitle, yearSpinner)
        }

        // Exams Recycler
        examsRecyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            // Fills examsContainer edge to edge, 10dp below its top; it starts GONE, so the
            // empty-result view shows until hideEmptyState runs.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).also { lp ->
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topMargin = context.dpToPx(10)
            }
            visibility = View.GONE
        }

        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            // MATCH_PARENT in both directions with no constraints, so it covers the whole
            // container whenever it is visible.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.VISIBLE
        }

        examsContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addViews(examsRecyclerView, emptyResultView)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            // A MATCH_CONSTRAINT height between the bottom of filterContainer and the bottom of
            // the parent makes the scroll area take exactly the space under the filter row.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).also { lp ->
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topToBottom = filterContainer.id
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Stretches examsContainer to at least the viewport height, so its MATCH_PARENT
            // children, such as the empty-result view, fill the visible area even when the content
            // is short.
            isFillViewport = true
            // NestedScrollView accepts a single direct child, which is why the list and the empty
            // view sit together inside examsContainer.
            addView(examsContainer)
        }

        // Refresh wrapper
        val contentLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addViews(filterContainer, nestedScrollView)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The 56dp top padding matches the 56dp toolbar height, so the filter row begins just
            // below the toolbar rather than underneath it.
            setPaddingDp(context, top = 56)
            addView(contentLayout)
        }

        loadingView = LoadingView(context, "Loading exam...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Uses the same 56dp offset as the refresh area; because it starts VISIBLE, the screen
            // opens in the loading state until hideLoadingView is called.
            setPaddingDp(context, top = 56)
            visibility = View.VISIBLE
        }

        // Finally add toolbar on top
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    /**
     * Each pair of methods sets two views to opposite states, so one call flips the other cleanly;
     * the empty-state pair touches only views inside the scroll area and leaves the filter row
     * shown.
     */
    fun showEmptyState() {
        examsRecyclerView.visibility = View.GONE
        emptyResultView.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        examsRecyclerView.visibility = View.VISIBLE
        emptyResultView.visibility = View.GONE
    }

    /**
     * Hides the whole refresh area, filter row included, while the toolbar stays visible because
     * it sits outside that area.
     */
    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }
}
