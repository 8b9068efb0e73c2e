/*
 * Calls the owner producer and returns its ViewModelStoreOwner; each call runs the producer again.
 */
package com.example.omega_android.screens.pdfViewer

import androidx.lifecycle.ViewModelStoreOwner

class PdfViewerFragmentRefreshUrlViewModelOwnerInitializer(private val ownerProducer: () -> ViewModelStoreOwner):
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }

}
