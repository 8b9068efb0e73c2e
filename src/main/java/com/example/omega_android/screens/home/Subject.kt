/*
 * Groups courses under a named subject with an optional thumbnail.
 */
package com.example.omega_android.screens.home

data class Subject(
    val id: String,
    val name: String,
    val thumbnail: Media?,
    val courses: List<Course>
)
