/*
 * Supplies the host activity's view model store, so view models obtained through it live with the
 * activity rather than the fragment.
 */
package com.example.omega_android.screens.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class HomeFragmentResourceViewModelStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
