/*
 * Invokes the owner producer and casts the result to ViewModelStoreOwner. The cast throws when the
 * producer yields null or an unrelated type.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Resolves the ViewModelStoreOwner from the owner producer.
 */
class ChaptersFragmentResourceViewModelOwnerInitializer(private final val ownerProducer: Function0<*>) : Function0<ViewModelStoreOwner?> {
  override final fun invoke(): ViewModelStoreOwner? {
    return this.ownerProducer() as ViewModelStoreOwner;
  }
}
