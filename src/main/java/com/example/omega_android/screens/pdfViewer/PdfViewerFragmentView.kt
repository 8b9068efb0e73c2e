/*
 * Builds the PDF viewer screen in code as a full-screen ConstraintLayout: a toolbar at the top, a
 * header row below it with a one-line title and an options spinner, and one content region under
 * the header. Three views share that content region: a message view, a pinch-to-zoom recycler and
 * a loading view. All of them are created and constrained in init. The show and hide methods
 * switch visibility between the recycler and either the message view or the loading view. The
 * loading view starts visible and the message view starts gone.
 */
package com.example.omega_android.screens.pdfViewer

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.shared.views.PinchToZoomRecyclerView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class PdfViewerFragmentView(context: Context) : ConstraintLayout(context) {

    val toolbar: CustomToolbar
    val pdfTitle: TextView
    val optionsSpinner: Spinner
    val headerView: ConstraintLayout
    val emptyResultView: EmptyResultView
    val recyclerView: PinchToZoomRecyclerView
    val loadingView: LoadingView

    init {
        this.layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        this.setBackgroundColor(context.getColor(R.color.view_background))
        // The toolbar starts with an empty title and a fixed 56dp height, converted to pixels so
        // it scales with screen density.
        toolbar = CustomToolbar(context, "", true).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                context.dpToPx(56)).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
        }

        pdfTitle = TextView(context).apply {
            id = View.generateViewId()
        }

        optionsSpinner = Spinner(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
            }
        }
        // The title's constraints are set after the spinner is built because they use the
        // spinner's id. A width of 0 lets the title fill the space from the parent start to the
        // spinner start, and it is centred vertically on the spinner.
        pdfTitle.layoutParams = ConstraintLayout.LayoutParams(0,
            LayoutParams.WRAP_CONTENT).apply {
            topToTop = optionsSpinner.id
            bottomToBottom = optionsSpinner.id
            endToStart = optionsSpinner.id
            startToStart = PARENT_ID
        }
        // With one line and an end ellipsis, a long title is cut short instead of wrapping and
        // growing the header.
        pdfTitle.maxLines = 1
        pdfTitle.ellipsize = TextUtils.TruncateAt.END
        pdfTitle.text = ""
        pdfTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_color))
        pdfTitle.textSize = 22f
        pdfTitle.typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)

        headerView = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = toolbar.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
            setPaddingDp(context, 10, 5, 10, 0)
            addViews(pdfTitle, optionsSpinner)
        }

        emptyResultView = EmptyResultView(context, "Document Not Available", "There was an issue retrieving the document. Please check your connection or try again later.").apply {
            id = generateViewId()
            visibility = GONE
            // A height of 0 with both top and bottom constraints stretches the view from the
            // header's bottom edge to the parent's bottom edge.
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                topToBottom = headerView.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }

        recyclerView = PinchToZoomRecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = headerView.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            setPaddingDp(context, 10, 5, 10, 0)
        }

        // No id is generated here, since no other view constrains to the loading view.
        loadingView = LoadingView(context, "Loading pdf...").apply {
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = headerView.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            setPaddingDp(context, 10, 5, 10, 0)
            // The view is visible from the start, so the screen shows loading until
            // hideLoadingView is called.
            visibility = VISIBLE
        }

        // Views added later draw on top, so the loading view covers the recycler while both are
        // visible.
        addViews(toolbar, headerView, emptyResultView, recyclerView, loadingView)
    }

    /**
     * The message is set again on each call because showUnauthorizedState replaces the text of the
     * same view.
     */
    fun showEmptyState() {
        emptyResultView.setViewData("Document Not Available", "There was an issue retrieving the document. Please check your connection or try again later")
        recyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideEmptyState() {
        recyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    /**
     * This uses the same message view as the empty state, with different text.
     */
    fun showUnauthorizedState() {
        emptyResultView.setViewData("Document Not Available", "You can't view this document")
        recyclerView.visibility = GONE
        emptyResultView.visibility = VISIBLE
    }

    fun hideUnauthorizedState() {
        recyclerView.visibility = VISIBLE
        emptyResultView.visibility = GONE
    }

    /**
     * The message view's visibility is left unchanged here.
     */
    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        recyclerView.visibility = GONE
    }

    /**
     * Only the loading view and the recycler change here, so a message view made visible earlier
     * stays visible.
     */
    fun hideLoadingView() {
        loadingView.visibility = GONE
        recyclerView.visibility = VISIBLE
    }


}
