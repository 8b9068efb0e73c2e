/*
 * Returns the fragment it was built with, so that fragment serves as the ViewModel owner.
 */
package com.example.omega_android.screens.home.subChapters

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SubChaptersFragmentResourceViewModelOwnerProducer(
  private val fragment: Fragment
) : Lambda<Fragment>(0), Function0<Fragment> {
  override fun invoke(): Fragment = this.fragment
}
