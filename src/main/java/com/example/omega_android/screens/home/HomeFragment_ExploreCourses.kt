/*
 * Fills the home screen's explore-courses section from the fragment's loaded response and reacts
 * to enrollment results. setupExploreCourses keeps only subjects that have courses. It shows the
 * empty state when subjects is null or none remain, and otherwise binds a vertical list whose
 * enroll callback opens a bottom sheet carrying the chosen course. observeEnrollViewModel maps
 * each enrollment result to the loading overlay and a short toast, observing with
 * viewLifecycleOwner so updates stop with the view.
 */
package com.example.omega_android.screens.home

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.omega_android.screens.home.home_bottom_sheet.HomeBottomSheetFragment
import com.example.omega_android.screens.home.home_recycler_views.ExploreCoursesSectionAdapter
import com.example.omega_android.shared.models.BaseResponse

fun HomeFragment.setupExploreCourses() {
    response.subjects?.also { subjects ->
        subjects.filter { it.courses.isNotEmpty() }.also {
            // Subjects whose courses have sizes 2, 0 and 1 leave a list of two, so the section is
            // shown with two rows.
            if (it.isNotEmpty()) {
                homeFragmentView.exploreCoursesSectionView.isEmptyResult(false)
                homeFragmentView.exploreCoursesSectionView.recyclerView.apply {

                    layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                    adapter = ExploreCoursesSectionAdapter(
                        items = it,
                        context = requireContext(),
                        lifecycleOwner = viewLifecycleOwner,
                        resourceViewModel = resourceViewModel,
                        enrollOnClick = { course ->
                            val bottomSheet = HomeBottomSheetFragment(this@setupExploreCourses).apply {
                                // The course travels under the key "course", and the sheet must
                                // read that same key.
                                arguments = Bundle().apply {
                                    putParcelable("course", course)
                                }
                            }
                            bottomSheet.show(childFragmentManager, "HomeBottomSheetFragment")
                        }
                    )
                }
            } else homeFragmentView.exploreCoursesSectionView.isEmptyResult(true)
        }
    } ?: homeFragmentView.exploreCoursesSectionView.isEmptyResult(true)
}

fun HomeFragment.observeEnrollViewModel() {
    viewModel.enrollmentResult.observe(viewLifecycleOwner) { result ->
        when (result) {
            is BaseResponse.Loading -> {
                homeFragmentView.showLoadingView()
            }
            is BaseResponse.Success -> {
                homeFragmentView.hideLoadingView()
                Toast.makeText(requireContext(), "Course enrolled successfully", Toast.LENGTH_SHORT).show()
            }
            is BaseResponse.Error -> {
                homeFragmentView.hideLoadingView()
                // An error with a null or empty message only hides the loading view and shows no
                // toast.
                result.msg?.takeIf { it.isNotEmpty() }?.let {
                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Any other result type hides loading and shows a generic failure toast.
                homeFragmentView.hideLoadingView()
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
