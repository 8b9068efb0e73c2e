/*
 * Calls the owner producer and returns its ViewModelStoreOwner as is; every call runs the producer
 * again.
 */
package com.example.omega_android.screens.home.htmlPreview

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class HtmlPreviewFragmentViewModelOwnerInitializer(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
