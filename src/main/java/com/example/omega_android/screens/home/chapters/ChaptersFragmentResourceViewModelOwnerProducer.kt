/*
 * Returns the fragment given at construction, making that fragment the owner producer in a
 * ViewModel lookup.
 */
package com.example.omega_android.screens.home.chapters

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner for the ViewModel lookup.
 */
class ChaptersFragmentResourceViewModelOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
  override final fun invoke(): Fragment {
    return this.fragment;
  }
}
