/*
 * Supplies ViewModel creation extras from the extras producer when one is set, else the lazy
 * owner's default extras, else CreationExtras.Empty.
 */
package com.example.omega_android.screens.pdfViewer

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class PdfViewerFragmentResourceViewModelExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner is resolved only when extrasProducer is null.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }

}
