/*
 * Returns the fragment it was built with as the ViewModel owner.
 */
package com.example.omega_android.screens.pdfViewer

import androidx.fragment.app.Fragment

class PdfViewerFragmentRefreshUrlViewModelOwnerProducer(private val fragment: Fragment):
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
