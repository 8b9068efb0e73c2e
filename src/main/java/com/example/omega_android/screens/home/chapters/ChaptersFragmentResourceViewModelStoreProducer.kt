/*
 * Returns the ViewModelStore of the lazily held owner. The first access to ownerDelegate.value
 * resolves that owner, so the lookup happens only when the store is needed.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Provides the ViewModelStore of the lazily resolved owner.
 */
class ChaptersFragmentResourceViewModelStoreProducer(private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore?> {
  override final fun invoke(): ViewModelStore? {
    return this.ownerDelegate.value.viewModelStore;
  }
}
