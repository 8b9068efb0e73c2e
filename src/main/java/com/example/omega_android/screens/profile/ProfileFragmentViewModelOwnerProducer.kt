package com.example.omega_android.screens.profile

import androidx.fragment.app.Fragment

internal class ProfileFragmentViewModelOwnerProducer(val thisViewModels: Fragment) :
    Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }

}
