/*
 * Groups lists of banners, courses and subjects in one object, kept from code shrinking.
 */
package com.example.omega_android.shared.models

import androidx.annotation.Keep
import com.example.omega_android.screens.home.Banner
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.Subject

@Keep
data class HomeResponse(
    val banners: List<Banner>,
    val enrolledCourses: List<Course>?,
    val subjects: List<Subject>?,
)
