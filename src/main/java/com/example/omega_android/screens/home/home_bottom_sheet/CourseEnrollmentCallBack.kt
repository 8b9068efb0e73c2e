/*
 * Callback a bottom sheet can use to ask the home screen to refresh.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

interface CourseEnrollmentCallBack {
    fun updateHome()
}
