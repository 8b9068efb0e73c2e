/*
 * Resolves the view-model creation extras afresh on every invocation, so nothing is cached between
 * calls.
 */
package com.example.omega_android.screens.diary

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the [CreationExtras] for a view model: the extras of the given producer if it returns any,
 * otherwise the default extras of the owner, otherwise [CreationExtras.Empty].
 */
class DiaryFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A non-null extrasProducer always decides the result, because its invoke returns a
        // non-null value. Only when none was passed is the lazy owner read, and an owner without
        // default extras gives Empty.
        return extrasProducer?.invoke() ?: ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty)
    }
}
