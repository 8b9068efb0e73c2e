/*
 * Returns the ViewModelStore of the lazily held owner; the owner is resolved on the first call.
 */
package com.example.omega_android.screens.pdfViewer

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PdfViewerFragmentRefreshUrlViewModelStoreProducer(private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
