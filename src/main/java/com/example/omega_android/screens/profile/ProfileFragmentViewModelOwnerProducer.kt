/*
 * Returns the fragment it was built with as the ViewModel owner.
 */
package com.example.omega_android.screens.profile

import androidx.fragment.app.Fragment

internal class ProfileFragmentViewModelOwnerProducer(val fragment: Fragment) :
    Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }

}
