/*
 * Picks the ViewModel factory: the owner's default factory when the owner implements
 * HasDefaultViewModelProviderFactory, else the fragment's default factory.
 */
package com.example.omega_android.screens.home.subChapters

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SubChaptersFragmentViewModelFactoryProducer(
  private val fragment: Fragment,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    val owner = ownerDelegate.value
    // Reading ownerDelegate.value above resolves the lazy owner; an owner with the interface
    // always decides the result.
    return if (owner is HasDefaultViewModelProviderFactory) 
      owner.defaultViewModelProviderFactory 
    else 
      fragment.defaultViewModelProviderFactory
  }
}
