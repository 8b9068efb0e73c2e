/*
 * Returns the ViewModelStore of the owner held by the lazy delegate; the owner is resolved on the
 * first call, so the lookup happens late.
 */
package com.example.omega_android.screens.home.htmlPreview

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class HtmlPreviewFragmentRefreshUrlViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0),
        Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
