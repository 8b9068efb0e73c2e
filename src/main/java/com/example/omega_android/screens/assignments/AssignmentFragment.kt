/*
 * Shows the user's assignments in a refreshable list and opens a PDF viewer for a tapped item.
 * onCreateView builds the view and subscribes to the view model's result. onViewCreated first lays
 * out the list from whatever response is cached, then asks the view model to fetch. Each
 * successful result with data replaces the cached response and rebuilds the list, so that field is
 * the only state shared between the observer and the list setup. Swipe-to-refresh triggers the
 * same fetch.
 */
package com.example.omega_android.screens.assignments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.assignment.AssignmentViewModel
import com.example.omega_android.shared.models.AssignmentResponse
import com.example.omega_android.shared.models.BaseResponse
import kotlin.system.exitProcess

class AssignmentFragment : Fragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var assignmentFragmentView: AssignmentFragmentView
    private val viewModel: AssignmentViewModel by viewModels()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the last non-null data from a Success result. It is null until then, so the first
     * setupAssignmentsView call always shows the empty state.
     */
    private var response: AssignmentResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing is read from the arguments.
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        assignmentFragmentView = AssignmentFragmentView(requireContext())
        toolbar = assignmentFragmentView.toolbar

        // The observer is tied to viewLifecycleOwner, so each new view of this fragment subscribes
        // again and the old subscription ends with the old view.
        observeViewModel()
        setupSwipeRefresh()
        return assignmentFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAssignmentsView()
        getAssignmentsData()

        // Back on this screen closes the whole app. The callback is added once per view and tied
        // to viewLifecycleOwner, so it is dropped when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finishAffinity()
                    exitProcess(0)
                }
            })
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = assignmentFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            getAssignmentsData()
            // The spinner is cleared as soon as the fetch is requested, not when it finishes; the
            // loading view driven by the observer shows progress instead.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupAssignmentsView() {
        val assignmentsRecyclerView = assignmentFragmentView.assignmentsRecyclerView

        // A null response, null content and an empty list all count as empty.
        if (response?.content.isNullOrEmpty()) {
            assignmentFragmentView.showEmptyState()
        } else {
            assignmentFragmentView.hideEmptyState()
        }
        assignmentsRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false,
        )

        // A new adapter is built on every call from the current content, or from an empty list
        // when no response has arrived yet.
        assignmentsRecyclerView.adapter =
            AssignmentViewAdapter(response?.content ?: emptyList(), onClick = {
                val fragment = PdfViewerFragment()
                val bundle = Bundle()
                bundle.putParcelable(
                    "pdfViewModel",
                    PdfViewModel(
                        justPdf = false,
                        questionFileName = it.questionFile?.originalName ?: "",
                        questionUrl = it.questionFile?.fullPath,
                        questionRefreshUrl = it.questionFile?.refreshUrl,
                        answerFileName = it.answerFile?.originalName,
                        answerUrl = it.answerFile?.fullPath,
                        answerRefreshUrl = it.answerFile?.refreshUrl,
                        answerUnlocked = it.answerUnlocked,
                    )
                )
                fragment.arguments = bundle
                (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
            })
    }

    fun observeViewModel() {
        viewModel.assignmentResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is BaseResponse.Loading -> {
                    assignmentFragmentView.showLoadingView()
                }

                is BaseResponse.Success -> {
                    assignmentFragmentView.hideLoadingView()
                    // The data may be null; processAssignmentsData then leaves the current list as
                    // it is.
                    processAssignmentsData(response.data)
                }

                is BaseResponse.Error -> {
                    assignmentFragmentView.hideLoadingView()

                    // An error with a null or empty message only hides the loading view and shows
                    // nothing to the user.
                    if (!response.msg.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), response.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                else -> {
                    // Any other BaseResponse case falls here and shows a generic message.
                    assignmentFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun getAssignmentsData() {
        viewModel.getAssignmentsData()
    }

    private fun processAssignmentsData(data: AssignmentResponse?) {
        if (data != null) {
            // Only non-null data overwrites the cache, so a success without data keeps the
            // previous list on screen.
            response = data
            setupAssignmentsView()
        }
    }
}
