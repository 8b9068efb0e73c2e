/*
 * Calls the owner producer and casts its result to ViewModelStoreOwner; another type makes the
 * cast throw.
 */
package com.example.omega_android.screens.profile

import androidx.lifecycle.ViewModelStoreOwner

internal class ProfileFragmentViewModelOwnerInitializer(private val ownerProducer: () -> Any) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }

}
