/*
 * Extension that attaches any number of views to a ViewGroup in one call.
 */
package com.example.omega_android.utils.extensions

import android.view.View
import android.view.ViewGroup

fun ViewGroup.addViews(vararg views: View) {
    // Each view is appended in argument order, so the last argument ends up last among the
    // children.
    views.forEach {
        this.addView(it)
    }
}
