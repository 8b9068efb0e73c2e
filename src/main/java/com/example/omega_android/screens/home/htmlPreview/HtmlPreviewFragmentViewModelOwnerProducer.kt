/*
 * Returns the fragment it was built with, so that fragment acts as the ViewModel owner.
 */
package com.example.omega_android.screens.home.htmlPreview

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class HtmlPreviewFragmentViewModelOwnerProducer(
    private val fragment: Fragment,
) : Lambda<Fragment>(0), Function0<Fragment> {
    override operator fun invoke(): Fragment = fragment
}
