/*
 * Extension functions on ProfileFragment request grades from the view model and observe the
 * result, mapping loading, success and error states to a loading view, the shared grades value or
 * a toast.
 */
package com.example.omega_android.screens.profile

import android.widget.Toast
import androidx.lifecycle.Observer
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.GradeResponse

/**
 * Top-level, so every ProfileFragment instance shares it; it stays null until a success arrives
 * with non-null data.
 */
var grades: GradeResponse? = null

fun ProfileFragment.observeGetGradeViewModel() {
    // Each emission first hides the loading view, and only Loading shows it again.
    viewModel.getGradesResult.observe(viewLifecycleOwner, Observer { result ->
        profileFragmentView.hideLoadingView()

        when (result) {
            is BaseResponse.Success -> {
                processGrades(result.data)
            }
            is BaseResponse.Loading -> {
                profileFragmentView.showLoadingView()
            }
            is BaseResponse.Error -> {
               // An error with a null or empty message shows nothing.
               if(!result.msg.isNullOrEmpty()){
                   Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
               }
            }
            else -> {
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        }
    })
}

fun ProfileFragment.getGrades() {
    viewModel.getGrades()
}

fun ProfileFragment.processGrades(response: GradeResponse?) {
    // A null response leaves the previous grades in place.
    response?.let {
        grades = it

    }
}
