/*
 * Returns the fragment it was built with, so that fragment acts as the owner producer in a
 * ViewModel lookup.
 */
package com.example.omega_android.screens.home.chapters

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner for the ViewModel lookup.
 */
class ChaptersFragmentViewModelOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
  override final fun invoke(): Fragment {
    return this.fragment;
  }
}
