/*
 * Supplies the host activity's default view model factory, read each time it is invoked; this
 * fails if the fragment is detached.
 */
package com.example.omega_android.screens.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class HomeFragmentResourceViewModelFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
