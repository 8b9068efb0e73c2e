/*
 * Calls the owner producer and returns its ViewModelStoreOwner unchanged; each call runs the
 * producer again, with no caching here.
 */
package com.example.omega_android.screens.home.subChapters

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SubChaptersFragmentResourceViewModelOwnerInitializer(
  private val ownerProducer: Function0<ViewModelStoreOwner>
) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
  override fun invoke(): ViewModelStoreOwner = this.ownerProducer.invoke()
}
