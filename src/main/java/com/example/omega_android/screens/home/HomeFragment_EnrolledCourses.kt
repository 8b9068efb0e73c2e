/*
 * Fills the home screen's enrolled-courses section from the fragment's response. When the list is
 * null or empty, it hides the section. Otherwise it binds a horizontal list whose item taps open
 * ChaptersFragment for that course. It reads homeFragmentView, response and resourceViewModel, and
 * calls requireContext and requireActivity, so it must run while the fragment is attached and
 * after those properties are set.
 */
package com.example.omega_android.screens.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.chapters.ChaptersFragment
import com.example.omega_android.screens.home.home_recycler_views.EnrolledCourseAdapter

fun HomeFragment.setupEnrolledCourses() {
    val enrolledCourseRecyclerView = homeFragmentView.enrolledCoursesSectionView.recyclerView

    // Check if response.enrolledCourses is null or empty
    if (response.enrolledCourses.isNullOrEmpty()) {
        // Fallback logic if enrolledCourses is empty or null
        homeFragmentView.enrolledCoursesSectionView.isEmptyResult(true)
        // Hiding the section lets the explore section move up beneath the carousel.
        homeFragmentView.enrolledCoursesSectionView.visibility = View.GONE
    } else {
        homeFragmentView.enrolledCoursesSectionView.isEmptyResult(false)
        homeFragmentView.enrolledCoursesSectionView.visibility = View.VISIBLE

        // Initialize RecyclerView layout and adapter
        enrolledCourseRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // A new adapter is set on every call. It is given viewLifecycleOwner, which ties any
        // observation it does to the fragment's view rather than the fragment itself. The !!
        // relies on the emptiness check above.
        enrolledCourseRecyclerView.adapter = EnrolledCourseAdapter(
            response.enrolledCourses!!, // Use !! to assert non-null
            requireContext(),
            this.viewLifecycleOwner,
            resourceViewModel
        ) { course ->
            val fragment = ChaptersFragment()
            val bundle = Bundle()
            // The course must be Parcelable to travel in the bundle. The isEnrolled flag is always
            // true from this list.
            bundle.putParcelable("course", course)
            bundle.putBoolean("isEnrolled", true)
            fragment.arguments = bundle

            // Navigate to the chapters of the selected course
            (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
        }
    }
}
