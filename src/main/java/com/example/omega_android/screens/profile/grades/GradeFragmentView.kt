/*
 * Builds the grade sheet's layout in code: a title, a subtitle and the grade list stacked top to
 * bottom, with an empty-state view, a cover and a loading view layered over them. All of these sit
 * in one ConstraintLayout inside a scroll view. The fragment reaches the list through a getter and
 * switches between the list, empty, and loading states with the show and hide methods. The loading
 * view and the cover start visible, so the owner must call hideLoadingView once the content is
 * ready.
 */
package com.example.omega_android.screens.profile.grades

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.R
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class GradeFragmentView(context: Context) : ConstraintLayout(context) {

    private val title: TextView
    private val subtitle: TextView
    private val gradesRecyclerView: RecyclerView
    private val loadingView: LoadingView
    private val nestedScrollView: NestedScrollView
    private val gradesContainer: ConstraintLayout
    private val coverView: View
    private val emptyResultView: EmptyResultView

    init {
        // Fills the whole sheet, and the scroll view below does the same inside it.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))
        title = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setPaddingDp(context, 16, 16, 16, 0)
            }
            text = "Grade Selection"
            textSize = 25f
            setIncludeFontPadding(false)
            typeface = resources.getFont(R.font.quicksand_medium)
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
        }
        subtitle = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                // Chained below the title, and the list below the subtitle, so the three stack in
                // that order from the top of the container.
                topToBottom = title.id
                endToEnd = LayoutParams.PARENT_ID
                setPaddingDp(context, 16, 8, 16, 15)
            }
            text = "Selecting a grade will update app's data"
            textSize = 20f
            setIncludeFontPadding(false)
            typeface = resources.getFont(R.font.quicksand_regular)
            setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
        }
        gradesRecyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            visibility = VISIBLE
            // Wraps its rows between the subtitle above and the parent bottom, held at the top of
            // that space, so the list starts right below the subtitle.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToBottom = subtitle.id
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                verticalBias = 0f
            }
        }
        // Starts hidden and only appears through showEmptyState, which also hides the list.
        emptyResultView = EmptyResultView(context).apply {
            id = View.generateViewId()
            visibility = GONE
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        loadingView = LoadingView(context, "Updating grade...").apply {
            // A fixed height of 300 dp converted to pixels, anchored just below the subtitle so
            // the header stays visible while loading.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(300)).apply {
                topToBottom = subtitle.id
            }
            visibility = View.VISIBLE
            // The raised z draws the loading view above the cover and the list, whatever their
            // order among the children.
            z = 100f
        }
        // Covers the list while a grade update is in progress
        coverView = View(context).apply {
            id = View.generateViewId()
            // A size of 0 by 0 means match constraints here, so the cover stretches to exactly the
            // recycler view's bounds. Painted in the sheet's background color, it hides the rows
            // beneath it.
            layoutParams = LayoutParams(0, 0).apply {
                this.topToTop = gradesRecyclerView.id
                this.bottomToBottom = gradesRecyclerView.id
                this.startToStart = gradesRecyclerView.id
                this.endToEnd = gradesRecyclerView.id
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.view_background))
            visibility = View.VISIBLE
        }
        gradesContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            // Children added later draw on top, so the cover is added after the list and the empty
            // view, and the loading view is added last.
            addViews(
                title, subtitle, gradesRecyclerView, emptyResultView, coverView, loadingView
            )
        }
        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Stretches the container to at least the viewport height, so its bottom constraint
            // and the list's vertical bias have space to work in when the content is short.
            isFillViewport = true
            addView(gradesContainer)
        }
        addViews(nestedScrollView)
    }

    /**
     * These getters hand out the live child views, and any change made through them shows directly
     * on screen.
     */
    fun getGradesContainer(): ConstraintLayout {
        return gradesContainer
    }

    fun getTitle(): TextView {
        return title
    }

    fun getGradesRecyclerView(): RecyclerView {
        return gradesRecyclerView
    }

    fun getEmptyResultView(): EmptyResultView {
        return emptyResultView
    }

    fun getLoadingView(): LoadingView {
        return loadingView
    }

    fun getNestedScrollView(): NestedScrollView {
        return nestedScrollView
    }

    /**
     * Shows the loading view and the cover together, so the rows are hidden while the spinner
     * runs.
     */
    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        coverView.visibility = View.VISIBLE
    }

    /**
     * Hides both together; this is also the call that clears the visible state the layout starts
     * in.
     */
    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        coverView.visibility = View.GONE
    }

    /**
     * Swaps the list for the empty view. hideEmptyState reverses the swap, and neither one touches
     * the loading view or the cover.
     */
    fun showEmptyState() {
        gradesRecyclerView.visibility = View.GONE
        emptyResultView.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        gradesRecyclerView.visibility = View.VISIBLE
        emptyResultView.visibility = View.GONE
    }
}
