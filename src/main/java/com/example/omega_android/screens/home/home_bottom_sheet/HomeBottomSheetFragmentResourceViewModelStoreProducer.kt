/*
 * Returns the ViewModelStore of the lazily held owner; reading ownerDelegate.value resolves that
 * owner on the first call, not at construction.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class HomeBottomSheetFragmentResourceViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
