/*
 * Chooses the ViewModel factory for a lookup. It prefers the lazily resolved owner's default
 * factory when the owner offers one, and falls back to the fragment's own default factory.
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
class ChaptersFragmentViewModelFactoryProducer(private val fragment: Fragment, private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory?> {
  override final fun invoke(): ViewModelProvider.Factory? {
    val owner: ViewModelStoreOwner = this.ownerDelegate.value;
    // Only HasDefaultViewModelProviderFactory owners have a default factory. Reading
    // ownerDelegate.value resolves the lazy owner the first time.
    if (owner is HasDefaultViewModelProviderFactory) {
      val defaultViewModelProviderFactory = owner.defaultViewModelProviderFactory;
      if (defaultViewModelProviderFactory != null) {
        return defaultViewModelProviderFactory;
      }
    }

    // Used when the owner lacks that interface or returns a null factory.
    return this.fragment.defaultViewModelProviderFactory;
  }
}
