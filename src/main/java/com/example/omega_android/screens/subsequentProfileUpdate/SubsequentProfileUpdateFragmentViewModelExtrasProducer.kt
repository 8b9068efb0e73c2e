/*
 * Supplies ViewModel creation extras: the extras producer's result when a producer is set, else
 * the lazy owner's default extras, else CreationExtras.Empty.
 */
package com.example.omega_android.screens.subsequentProfileUpdate

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class SubsequentProfileUpdateFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : kotlin.jvm.functions.Function0<CreationExtras> {
    /**
     * The producer returns non-null extras, so the owner is resolved only when extrasProducer
     * itself is null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
}
