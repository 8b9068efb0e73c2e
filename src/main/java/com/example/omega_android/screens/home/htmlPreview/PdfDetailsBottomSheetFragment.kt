/*
 * Shows a subchapter's attachments in a bottom sheet and opens a tapped one in the PDF viewer
 * through the hosting BottomNavigationActivity. The caller sets response before the sheet is
 * shown. onCreateView then builds the view, binds the list to an adapter and picks the empty state
 * from the same list.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.subChapters.Attachment
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PdfDetailsBottomSheetFragment: BottomSheetDialogFragment() {
    private lateinit var pdfDetailsBottomSheetView: PdfDetailsBottomSheetView
    private lateinit var recyclerView: RecyclerView
    /**
     * Read only once, in onCreateView, where the adapter is built from it and the empty check uses
     * it, so assigning it later changes neither.
     */
    var response: List<Attachment> = emptyList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        pdfDetailsBottomSheetView = PdfDetailsBottomSheetView(requireContext())
        recyclerView = pdfDetailsBottomSheetView.recyclerView
        setupRecyclerView()
        setupEmptyResultView()

        return pdfDetailsBottomSheetView
    }

    private fun setupEmptyResultView() {
        if (response.isEmpty()) {
            pdfDetailsBottomSheetView.showEmptyState()
        } else {
            pdfDetailsBottomSheetView.hideEmptyState()
        }
    }

    private fun setupRecyclerView(){
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Each tap builds a new PdfViewerFragment whose arguments carry a PdfViewModel under the
        // pdfViewModel key, with a null originalName passed as an empty string. The cast throws
        // ClassCastException if any other activity hosts the sheet.
        recyclerView.adapter = PdfDetailsViewAdapter(response){
            val fragment = PdfViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("pdfViewModel", PdfViewModel(true, it.originalName ?: "", it.fullPath, it.refreshUrl, null, null, null, false))
                }
            }
            (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
        }
    }
}
