/*
 * Chooses the ViewModel factory for a lookup, from the lazily resolved owner or else from the
 * fragment.
 */
package com.example.omega_android.screens.subsequentProfileUpdate

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Reading ownerDelegate.value resolves the owner on first use; an owner without
 * HasDefaultViewModelProviderFactory makes the safe cast give null, so ?: then takes the
 * fragment's factory.
 */
class SubsequentProfileUpdateFragmentViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    // Prefers the owner's default factory and falls back to the fragment's own.
    override fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }

}
