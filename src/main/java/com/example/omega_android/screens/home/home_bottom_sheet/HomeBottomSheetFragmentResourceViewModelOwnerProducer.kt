/*
 * Returns the fragment it was built with, so that fragment is the owner in a ViewModel lookup.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import androidx.fragment.app.Fragment

class HomeBottomSheetFragmentResourceViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
