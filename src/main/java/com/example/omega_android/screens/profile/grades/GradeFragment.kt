/*
 * Shows a bottom sheet listing the grades it was given, sends the tapped grade's id to the profile
 * view model, and reacts to the update result. A tap records the grade, and the observer switches
 * the loading cover and row taps for each response. On success the grade's id and name are written
 * to shared preferences, the callback runs and the sheet closes.
 */
package com.example.omega_android.screens.profile.grades

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.services.profile.ProfileViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class GradeFragment(var grades: List<Grade>, var gradeUpdateCallBack: GradeUpdateCallBack) : BottomSheetDialogFragment() {

    private lateinit var gradeFragmentView: GradeFragmentView
    val viewModel: ProfileViewModel by viewModels()
    /**
     * Stays null when the grade list is empty, because setupView returns before building it;
     * setRecyclerViewEnabled then does nothing.
     */
    var gradeAdapter: GradeItemViewAdapter? = null
    /**
     * Null until the first tap, then overwritten on every tap and read only when a Success
     * arrives.
     */
    var selectedGrade: Grade? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        gradeFragmentView = GradeFragmentView(requireContext())
        observeGradeViewModel()
        setupView()
        // The view is built with its loading view and cover already visible, so they must be
        // hidden here once the list is set up.
        gradeFragmentView.hideLoadingView()
        return gradeFragmentView
    }

    private fun setupView() {
        val recyclerView = gradeFragmentView.getGradesRecyclerView()
        // An empty list shows the empty state and leaves the recycler view with no layout manager
        // or adapter.
        if (grades.isEmpty()) {
            gradeFragmentView.showEmptyState()
            return
        }
        else {
            gradeFragmentView.hideEmptyState()
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The grade is recorded here so that the Success can save it, even though the request
        // only carries the id. It is recorded first: a quick answer arrives within the call.
        gradeAdapter = GradeItemViewAdapter(grades) { grade ->
            selectedGrade = grade
            viewModel.updateGrade(grade.id)
        }
        recyclerView.adapter = gradeAdapter
    }

    private fun observeGradeViewModel() {
        // Observed with the view's lifecycle, so this observer goes when the sheet's view does.
        viewModel.updateGradeResult.observe(viewLifecycleOwner) { response ->
            gradeFragmentView.hideLoadingView()
            setRecyclerViewEnabled(true)
            when (response) {
                is BaseResponse.Loading -> {
                    gradeFragmentView.showLoadingView()
                    setRecyclerViewEnabled(false)
                }
                is BaseResponse.Error -> {
                    // An error with a null or empty message shows no toast.
                    if (!response.msg.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), response.msg, Toast.LENGTH_SHORT).show()
                    }
                }
                is BaseResponse.Success -> {
                    // Saving and the callback run before dismiss, and the success toast comes
                    // last.
                    updateGrade()
                    dismiss()
                    Toast.makeText(requireContext(), "Grade updated successfully", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // Any BaseResponse subtype other than Loading, Error or Success ends up here.
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun updateGrade() {
        // With no recorded grade nothing is saved, but the callback below still runs.
        selectedGrade?.let { savedGrade ->
            val preferencesManager = SharedPreferencesManager(requireContext())
            preferencesManager.saveString("gradeId", savedGrade.id)
            preferencesManager.saveString("gradeName", savedGrade.name)
        }
        gradeUpdateCallBack.updateGrade()
    }

    private fun setRecyclerViewEnabled(isEnabled: Boolean) {
        // isSelectable is false only while Loading is the latest response, and any other response
        // sets it back to true.
        gradeAdapter?.isSelectable = isEnabled
    }
}
