/*
 * Shows the exercises of one chapter as a list, fetched through ExerciseViewModel using the
 * chapterId read from the fragment arguments. onCreate reads the id, onCreateView builds the view
 * in code and wires the toolbar and pull-to-refresh, and onViewCreated loads the data. Results
 * arrive through the exerciseResult LiveData observer, which toggles the loading view, shows
 * toasts on errors, and on Success stores the response and rebuilds the list. Tapping an exercise
 * opens PdfViewerFragment with that exercise's question and answer file details.
 */
package com.example.omega_android.screens.home.exercises

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.exercises.ExerciseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ExerciseResponse

class ExerciseFragment : Fragment() {

    private val viewModel: ExerciseViewModel by viewModels()
    private lateinit var exercisesFragmentView: ExercisesFragmentView
    private lateinit var toolbar: Toolbar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var chapterId: String = ""
    /**
     * Assigned by processExercisesData or loadData before setupExercisesView reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var response: ExerciseResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapterId = it.getString("chapterId").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The toolbar and swipe layout come from this view, so it must exist before setupToolBar
        // and setupSwipeRefresh use those lateinit fields.
        exercisesFragmentView = ExercisesFragmentView(requireContext())
        toolbar = exercisesFragmentView.toolbar
        setupToolBar()
        setupSwipeRefresh()
        return exercisesFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here rather than in onCreateView because observeViewModel needs
        // viewLifecycleOwner, which is only available once onCreateView has returned a view.
        loadData()
    }

    // Reuses an already loaded result; otherwise starts observing and fetches the exercises
    private fun loadData() {
        // Each new view observes, so a refresh shows its result on either path.
        observeViewModel()
        val res = viewModel.exerciseResult.value
        // A result the view model already holds as Success is shown straight away without fetching
        // again.
        if (res is BaseResponse.Success) {
            exercisesFragmentView.hideLoadingView()
            response = res.data!!
            processExercisesData(res.data)
        } else {
            getExerciseData()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            // The navigation button goes back only when the host is a BottomNavigationActivity; in
            // any other host the click does nothing.
            if (requireActivity() is BottomNavigationActivity) {
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = exercisesFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            getExerciseData()
            // The refresh spinner is cleared as soon as the fetch is requested, so progress is
            // shown only by the loading view that the observer toggles on Loading.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupExercisesView() {
        val exercisesViewAdapter: ExercisesViewAdapter
        val exercisesRecyclerView: RecyclerView = exercisesFragmentView.exercisesRecyclerView

        // The empty state is toggled, but the adapter is still set below, so an empty result also
        // clears any items listed before.
        if (response.content.isEmpty()) exercisesFragmentView.showEmptyState() else exercisesFragmentView.hideEmptyState()

        // A new layout manager and adapter are created on every Success, so the list is replaced
        // rather than updated in place.
        exercisesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The lambda receives the tapped exercise as it. A missing question file gives an empty
        // question name, while the other file fields stay null.
        exercisesViewAdapter = ExercisesViewAdapter(response.content) {
            val pdfViewerFragment = PdfViewerFragment()
            val bundle = Bundle().apply {
                putParcelable(
                    "pdfViewModel",
                    PdfViewModel(
                        justPdf = false,
                        questionFileName = it.questionFile?.originalName ?: "",
                        questionUrl = it.questionFile?.fullPath,
                        questionRefreshUrl = it.questionFile?.refreshUrl,
                        answerFileName = it.answerFile?.originalName,
                        answerUrl = it.answerFile?.fullPath,
                        answerRefreshUrl = it.answerFile?.refreshUrl,
                        answerUnlocked = true
                    )
                )
            }
            // The cast below is unchecked, unlike the toolbar handler, so it throws
            // ClassCastException when the host is not a BottomNavigationActivity.
            pdfViewerFragment.arguments = bundle
            (requireActivity() as BottomNavigationActivity).navigateToFragment(pdfViewerFragment)
        }

        exercisesRecyclerView.adapter = exercisesViewAdapter
    }

    fun observeViewModel() {
        // The fragment view is the lifecycle owner here, so this observer stays registered only
        // while this fragment's view exists.
        viewModel.exerciseResult.observe(viewLifecycleOwner) { result ->
            when(result) {
                is BaseResponse.Loading -> {
                    exercisesFragmentView.showLoadingView()
                }
                is BaseResponse.Success -> {
                    exercisesFragmentView.hideLoadingView()
                    processExercisesData(result.data)
                }
                is BaseResponse.Error -> {
                    exercisesFragmentView.hideLoadingView()
                    // A toast appears only for a non-null, non-empty message; otherwise the
                    // loading view is just hidden.
                    result.msg?.let {
                        if (!it.isEmpty()) {
                            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                    // Any BaseResponse subtype not matched above hides the loading view and shows
                    // a generic message.
                    exercisesFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun getExerciseData() {
        // The result is not returned here; it comes back through exerciseResult to the observer
        // registered in loadData.
        viewModel.getExercisesData(chapterId)
    }

    fun processExercisesData(response: ExerciseResponse?) {
        // A null response is ignored, which leaves the list that is already shown unchanged.
        response?.let {
            this.response = it
            setupExercisesView()
        }
    }

}
