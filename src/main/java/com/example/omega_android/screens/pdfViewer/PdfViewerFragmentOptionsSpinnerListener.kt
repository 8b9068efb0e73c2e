/*
 * Handles a pick in the PDF options spinner. Any entry other than "Question" counts as the answer;
 * a locked answer shows the unauthorized state, otherwise the chosen PDF is named, loaded and
 * titled.
 */
package com.example.omega_android.screens.pdfViewer

import android.view.View
import android.widget.AdapterView

class PdfViewerFragmentOptionsSpinnerListener(private val list: List<String>, private val fragment: com.example.omega_android.screens.pdfViewer.PdfViewerFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        val isQuestion = list[position] == "Question"

        val refreshUrl = if (isQuestion) fragment.pdfViewModel?.questionRefreshUrl else fragment.pdfViewModel?.answerRefreshUrl
        val path = if (isQuestion) fragment.pdfViewModel?.questionUrl else fragment.pdfViewModel?.answerUrl

        // Only an explicit false locks: a null pdfViewModel gives null here, so the else branch
        // runs.
        if (!isQuestion && fragment.pdfViewModel?.answerUnlocked == false) {
            fragment.pdfViewerFragmentView.showUnauthorizedState()
        } else {
            fragment.pdfViewerFragmentView.hideUnauthorizedState()
            // Example: refreshUrl "a/b" gives "secure_pdf_a_b.pdf"; a null refreshUrl gives
            // "secure_pdf_null.pdf", and a null path loads "".
            fragment.pdfName = "secure_pdf_${refreshUrl?.replace("/", "_")}" + ".pdf"
            fragment.getPdf(path ?: "")
            fragment.setupTitle(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
