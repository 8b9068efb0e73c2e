/*
 * Calls the owner producer and casts its result to ViewModelStoreOwner. The cast throws if the
 * producer returns null or some other type.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Resolves the ViewModelStoreOwner from the owner producer.
 */
class ChaptersFragmentViewModelOwnerInitializer(private final val ownerProducer: Function0<*>) : Function0<ViewModelStoreOwner?> {
  override final fun invoke(): ViewModelStoreOwner? {
    return this.ownerProducer() as ViewModelStoreOwner;
  }
}
