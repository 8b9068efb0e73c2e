/*
 * Supplies ViewModel CreationExtras, using the given producer when one is present and otherwise
 * falling back to the activity's defaults.
 */
package com.example.omega_android.screens.bottom_navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class BottomNavigationActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
