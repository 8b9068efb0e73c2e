/*
 * Supplies the creation extras for a ViewModel lookup: the extras producer's result when a
 * producer is set, otherwise the owner's default extras, or CreationExtras.Empty when the owner
 * has none.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

class HomeBottomSheetFragmentResourceViewModelExtrasProducer (

    private val extrasProducer: (() -> CreationExtras)?,

    private val ownerDelegate: Lazy<androidx.lifecycle.ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The run block, and so the lazy owner's resolution, is reached only when extrasProducer
        // is null, because that producer returns non-null extras.
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
