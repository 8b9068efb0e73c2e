/*
 * Supplies ViewModel creation extras: a non-null result from the extras producer, else the lazy
 * owner's default extras, else CreationExtras.Empty.
 */
package com.example.omega_android.screens.home.htmlPreview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class HtmlPreviewFragmentRefreshUrlViewModelExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override operator
            /**
             * A producer that returns null falls through as well, and the owner is resolved only
             * in that case.
             */
            fun invoke(): CreationExtras = extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.
    defaultViewModelCreationExtras ?: CreationExtras.Empty
}
