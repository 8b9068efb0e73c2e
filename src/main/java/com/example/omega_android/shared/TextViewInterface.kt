/*
 * Lets a view receive text and run its removeSplitter step.
 */
package com.example.omega_android.shared

interface TextViewInterface {
    fun setText(text: String)
    fun removeSplitter()
}
