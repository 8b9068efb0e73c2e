/*
 * Calls the owner producer and casts its result to ViewModelStoreOwner; the cast throws on null or
 * another type.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import androidx.lifecycle.ViewModelStoreOwner

class HomeBottomSheetFragmentResourceViewModelOwnerInitializer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
