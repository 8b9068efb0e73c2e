/*
 * Content view for the attachments bottom sheet: a RecyclerView and an empty-state message are
 * stacked to fill the same area, and showEmptyState and hideEmptyState switch which one is
 * visible.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.utils.extensions.addViews

class PdfDetailsBottomSheetView(context: Context): ConstraintLayout(context) {
    val emptyResultView: EmptyResultView
    val recyclerView: RecyclerView

    init {
        // Set default layout parameters for MATCH_PARENT
        this.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        // Initialize EmptyResultView
        emptyResultView = EmptyResultView(
            context,
            header = "No Data is Available",
            subtitle = "It seems that no attachment is available in this list. Check it later."
        ).apply {
            id = View.generateViewId()  // Assign ID to emptyResultView
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            visibility = GONE  // Hidden by default
        }

        // Added after emptyResultView, so it draws on top; once either switch method has run, the
        // two are never visible together.
        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        // Add views to the ConstraintLayout
        this.addViews(emptyResultView, recyclerView)
    }

    /**
     * Hides the list and shows the message, and hideEmptyState does the reverse; the fragment
     * calls one of them once, after setting the adapter.
     */
    fun showEmptyState() {
        recyclerView.visibility = View.GONE
        emptyResultView.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        recyclerView.visibility = View.VISIBLE
        emptyResultView.visibility = View.GONE
    }
}
