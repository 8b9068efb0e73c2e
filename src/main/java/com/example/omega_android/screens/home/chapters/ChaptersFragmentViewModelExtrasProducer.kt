/*
 * Picks the creation extras for a ViewModel. A non-null result from the optional extras producer
 * wins. Otherwise it uses the lazy owner's default extras, or CreationExtras.Empty when the owner
 * offers no defaults.
 */
package com.example.omega_android.screens.home.chapters

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

/**
 * Provides creation extras from the extras producer, falling back to the owner's defaults.
 */
class ChaptersFragmentViewModelExtrasProducer(private final val extrasProducer: Function0<*>?, private final val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras?> {
  override final fun invoke(): CreationExtras? {
    val producer: Function0<*>? = this.extrasProducer;
    var extras: CreationExtras?;
    if (producer != null) {
      extras = producer() as CreationExtras?;
      // A producer that returns null does not end the lookup; control falls through to the owner's
      // defaults.
      if (extras != null) {
        return extras;
      }
    }

    val owner: ViewModelStoreOwner = this.ownerDelegate.value;
    // The owner is only resolved when the producer gave nothing.
    if (owner is HasDefaultViewModelProviderFactory)
      extras = owner.defaultViewModelCreationExtras
    else
      extras = CreationExtras.Empty;

    return extras;
  }
}
