/*
 * Picks the ViewModel factory for a lookup. It uses the lazily resolved owner's default factory
 * when the owner offers one, and otherwise the fragment's own default factory.
 */
package com.example.omega_android.screens.home.chapters

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Provides the owner's default ViewModel factory, falling back to the fragment's own.
 */
class ChaptersFragmentResourceViewModelFactoryProducer(private val fragment: Fragment, private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory?> {
  override final fun invoke(): ViewModelProvider.Factory? {
    val owner: ViewModelStoreOwner = this.ownerDelegate.value;
    // Only owners that implement HasDefaultViewModelProviderFactory expose a default factory.
    // Reading ownerDelegate.value above resolves the lazy owner on the first call.
    if (owner is HasDefaultViewModelProviderFactory) {
      val defaultViewModelProviderFactory = owner.defaultViewModelProviderFactory;
      if (defaultViewModelProviderFactory != null) {
        return defaultViewModelProviderFactory;
      }
    }

    // Reached when the owner lacks that interface or its default factory is null.
    return this.fragment.defaultViewModelProviderFactory;
  }
}
