/*
 * Supplies ViewModel creation extras: a non-null result from the optional extras producer, else
 * the lazy owner's default extras, else CreationExtras.Empty.
 */
package com.example.omega_android.screens.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ProfileFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extrasPromise = extrasProducer?.invoke()
        // A null producer or a null result both fall through; the owner is resolved only then.
        if (extrasPromise != null) return extrasPromise
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

}
