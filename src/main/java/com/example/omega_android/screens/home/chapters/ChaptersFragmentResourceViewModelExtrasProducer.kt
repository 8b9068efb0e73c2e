/*
 * Chooses creation extras for a ViewModel. A non-null value from the optional extras producer is
 * returned first. Failing that, it returns the lazy owner's default extras, or
 * CreationExtras.Empty if the owner provides no defaults.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

/**
 * Provides creation extras from the extras producer, falling back to the owner's defaults.
 */
class ChaptersFragmentResourceViewModelExtrasProducer(private final val extrasProducer: Function0<*>?, private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras?> {
  override final fun invoke(): CreationExtras? {
    val producer: Function0<*>? = this.extrasProducer;
    var extras: CreationExtras?;
    if (producer != null) {
      extras = producer() as CreationExtras?;
      // A null from the producer falls through to the owner's defaults rather than being returned.
      if (extras != null) {
        return extras;
      }
    }

    val owner: ViewModelStoreOwner = this.ownerDelegate.value;
    // The lazy owner is resolved here only when the producer supplied nothing.
    if (owner is HasDefaultViewModelProviderFactory)
      extras = owner.defaultViewModelCreationExtras
    else
      extras = CreationExtras.Empty;

    return extras;
  }
}
