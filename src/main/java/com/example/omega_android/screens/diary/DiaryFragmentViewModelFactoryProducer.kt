/*
 * Picks the view-model factory on every invocation, reading the lazy owner each time.
 */
package com.example.omega_android.screens.diary

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelProvider.Factory] for a view model: the owner's default factory if it has one,
 * otherwise the fragment's default factory.
 */
class DiaryFragmentViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The safe cast yields null for owners that are not HasDefaultViewModelProviderFactory,
        // which sends them to the fragment's own factory. Reading value initialises the lazy owner
        // on first use.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
