/*
 * Picks the ViewModel factory for a lookup: the owner's default factory when the owner implements
 * HasDefaultViewModelProviderFactory, else the fragment's own default factory.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class HomeBottomSheetFragmentViewModelFactoryProducer(private val fragment: Fragment,

                             private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        return when {
            // Any owner with that interface decides the result here; the fragment's factory is
            // used only for owners without it, and reading ownerDelegate.value resolves the owner
            // first.
            owner is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
            else -> fragment.defaultViewModelProviderFactory
        }
    }
}
