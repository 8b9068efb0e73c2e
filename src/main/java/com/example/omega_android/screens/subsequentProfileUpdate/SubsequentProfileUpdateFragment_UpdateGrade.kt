/*
 * Lets the fragment request grades through its view model and react to each result. Loading shows
 * a spinner, success stores the data in the top-level `grades` variable, and errors raise a toast.
 */
package com.example.omega_android.screens.subsequentProfileUpdate

import android.widget.Toast
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.GradeResponse

/**
 * File-level state shared across fragment instances; it stays null until a success delivers
 * non-null data.
 */
var grades:GradeResponse?=null

fun SubsequentProfileUpdateFragment.observeGetGradeViewModel() {
    viewModel.getGradesResult.observe(viewLifecycleOwner) { response ->
        subsequentProfileUpdateView.hideLoadingView()

        when (response) {
            is BaseResponse.Loading -> {
                subsequentProfileUpdateView.showLoadingView()
            }

            is BaseResponse.Success -> {
                processGrades(response.data)
            }

            is BaseResponse.Error -> {
                response.msg?.let {
                    // Null or empty error messages show nothing.
                    if (it.isNotEmpty()) {
                        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> {
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        }

    }
}

fun SubsequentProfileUpdateFragment.getGrades() {
    viewModel.getGrades()
}

fun SubsequentProfileUpdateFragment.processGrades(response: GradeResponse?) {
    // A null response keeps the previously stored grades.
    response?.let {
        grades = response
    }
}
