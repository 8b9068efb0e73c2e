/*
 * Supplies ViewModel creation extras, trying the optional extras producer first and then the lazy
 * owner's defaults.
 */
package com.example.omega_android.screens.home.subChapters

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SubChaptersFragmentViewModelExtrasProducer(
  private val extrasProducer: Function0<CreationExtras?>?,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    val function = this.extrasProducer
    if (function != null) {
      val extras = function.invoke()
      // A producer that returns null does not end the lookup; control falls through, and only then
      // is the owner resolved.
      if (extras != null) {
        return extras
      } 
    }
    
    val owner = ownerDelegate.value
    // An owner with HasDefaultViewModelProviderFactory gives its default extras; any other owner
    // gets CreationExtras.Empty.
    return if (owner is HasDefaultViewModelProviderFactory) 
      owner.defaultViewModelCreationExtras 
    else 
      CreationExtras.Empty
  }
}
