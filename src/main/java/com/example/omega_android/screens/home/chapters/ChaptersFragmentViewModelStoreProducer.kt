/*
 * Returns the ViewModelStore of the owner held by the lazy delegate. The owner is resolved on
 * first access, so the store is looked up late, not at construction.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Provides the ViewModelStore of the lazily resolved owner.
 */
class ChaptersFragmentViewModelStoreProducer(private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore?> {
  override final fun invoke(): ViewModelStore? {
    return this.ownerDelegate.value.viewModelStore;
  }
}
