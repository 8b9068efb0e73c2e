/*
 * Holds one home banner: its id and an optional image.
 */
package com.example.omega_android.screens.home

data class Banner(
    val id: String,
    val image: Media?
)
