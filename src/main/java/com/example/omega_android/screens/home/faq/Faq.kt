/*
 * Holds one question together with its answer as a plain value pair.
 */
package com.example.omega_android.screens.home.faq

data class Faq(
    val question: String,
    val answer: String
)
