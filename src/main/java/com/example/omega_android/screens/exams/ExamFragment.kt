/*
 * Shows one course's exams for a chosen year and opens a picked exam in the PDF viewer. The course
 * id and name come from the arguments in onCreate. onCreateView builds the view, wires the
 * toolbar, year spinner and swipe refresh, then loadData either renders a result the view model
 * already holds or asks for the selected year. Every request goes through getExams to the view
 * model. The observer toggles the loading view, shows errors as toasts, and hands successful data
 * to processExams, which rebuilds the list.
 */
package com.example.omega_android.screens.exams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.exam.ExamViewModel
import com.example.omega_android.shared.CustomSpinnerAdapter
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ExamResponse
import com.example.omega_android.shared.views.dropdown.YearDropDownTextField
import java.util.Calendar

class ExamFragment : Fragment() {
    private val viewModel: ExamViewModel by viewModels()
    private lateinit var response: ExamResponse
    /**
     * Read from the arguments in onCreate, and the toString call turns a missing key into the text
     * "null". If there are no arguments at all, these stay unset and the first read throws.
     */
    private lateinit var courseId: String
    private lateinit var courseName: String
    private lateinit var examFragmentView: ExamFragmentView
    private lateinit var toolbar: Toolbar
    private lateinit var yearSpinner: Spinner
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Reset to true by setupYearSpinner for each new spinner, and cleared by the first
     * onItemSelected callback.
     */
    private var firstYearSelection = true
    // The year of the last request, so a rebuilt view selects it again.
    private var selectedYear: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            courseId = it.getString("courseId").toString()
            courseName = it.getString("courseName").toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // setupView must run before loadData, because getExams reads yearSpinner.selectedItem,
        // which only exists once the spinner has its adapter and selection.
        examFragmentView = ExamFragmentView(requireContext())
        setupView()
        loadData()
        return examFragmentView
    }

    private fun loadData() {
        // The observer is registered for each new view. A Success already held by the view model
        // is rendered directly without fetching again; any other state, including null, requests
        // the selected year.
        observeViewModel()
        when (val result = viewModel.examResult.value) {
            is BaseResponse.Success -> {
                examFragmentView.hideLoadingView()
                response = result.data!!
                // Passing the data through processExams stores it again and builds the list, the
                // same path the observer uses for a fresh Success.
                processExams(result.data)
            }
            else -> {
                getExams()
            }
        }
    }

    private fun setupView() {
        toolbar = examFragmentView.toolbar
        yearSpinner = examFragmentView.yearSpinner
        examFragmentView.viewTitle.text = courseName
        setupToolBar()
        setupYearSpinner()
        setupSwipeRefresh()

    }

    private fun setupToolBar() {
        // The back arrow goes through the host activity's back handling only when the host is a
        // BottomNavigationActivity. Otherwise the click does nothing.
        toolbar.setNavigationOnClickListener {
            if (requireActivity() is BottomNavigationActivity) {
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    //Spinner
    private fun setupYearSpinner() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        // The years run in ascending order, so a year's index is the year minus 1980. For example,
        // 1990 sits at index 10.
        val years = (1980..currentYear).map { it.toString() }

        val adapter = CustomSpinnerAdapter(requireContext(), years, YearDropDownTextField::class.java)
        yearSpinner.adapter = adapter

        // Setting the selection here fires onItemSelected once during layout; firstYearSelection
        // swallows that call, for each new spinner, so it does not trigger a second fetch
        // alongside the one loadData starts. A rebuilt view selects the year last requested.
        firstYearSelection = true
        // When no year was requested before, this falls back to the current year. If the stored
        // year is not in the list, indexOf gives -1, the selection is skipped and the spinner
        // stays on its first item.
        val currentYearIndex = years.indexOf(selectedYear ?: currentYear.toString())
        if (currentYearIndex != -1) {
            yearSpinner.setSelection(currentYearIndex)
        }

        // Set up listeners
        yearSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The first callback is the programmatic selection, not a user choice, so it is
                // skipped once per spinner.
                if (firstYearSelection) {
                    firstYearSelection = false
                    return
                }
                getExams()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    //Swipe To Refresh
    private fun setupSwipeRefresh() {
        swipeRefreshLayout = examFragmentView.swipeRefreshLayout
        // The indicator is cleared as soon as the request starts. Progress is then shown by the
        // loading view, which the observer drives from the Loading state.
        swipeRefreshLayout.setOnRefreshListener {
            getExams()
            swipeRefreshLayout.isRefreshing = false  // Stop the refresh indicator
        }
    }

    //Exam Recycler View
    private fun setupExamView() {
        val examsRecyclerView = examFragmentView.examsRecyclerView

        // The empty state is only a view toggle. The adapter below is still replaced, even with an
        // empty list, so old rows do not remain.
        if (response.content.isEmpty()) {
            examFragmentView.showEmptyState()
        } else {
            examFragmentView.hideEmptyState()
        }

        examsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // A new adapter is built on every render from a mutable copy of the content. Its click
        // callback receives the tapped exam.
        examsRecyclerView.adapter = ExamViewAdapter(
            items = response.content.toMutableList(),
            courseName = courseName
        ) { exam ->
            val pdfViewerFragment = PdfViewerFragment()
            val bundle = Bundle()
            // Missing files give empty names but null URLs, so the viewer gets a null location
            // rather than an empty one for an absent question or answer file.
            bundle.putParcelable(
                "pdfViewModel", PdfViewModel(
                    justPdf = false,
                    questionFileName = exam.questionFile?.originalName ?: "",
                    questionUrl = exam.questionFile?.fullPath,
                    questionRefreshUrl = exam.questionFile?.refreshUrl,
                    answerFileName = exam.answerFile?.originalName ?: "",
                    answerUrl = exam.answerFile?.fullPath,
                    answerRefreshUrl = exam.answerFile?.refreshUrl,
                    answerUnlocked = exam.answerUnlocked
                )
            )
            pdfViewerFragment.arguments = bundle
            (requireActivity() as BottomNavigationActivity).navigateToFragment(pdfViewerFragment)
        }
    }


    //view model
    fun observeViewModel() {
        // The observer is tied to the fragment view's lifecycle, so it goes with the view.
        viewModel.examResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is BaseResponse.Loading -> {
                    // Loading only shows the spinner. The current list stays visible underneath
                    // until Success replaces it.
                    examFragmentView.showLoadingView()
                }

                is BaseResponse.Success -> {
                    examFragmentView.hideLoadingView()
                    processExams(response.data)
                }

                is BaseResponse.Error -> {
                    examFragmentView.hideLoadingView()
                    val errorMessage = response.msg
                    // Errors without a message are not shown to the user. The loading view is
                    // still hidden.
                    if (!errorMessage.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    // This branch covers any other BaseResponse subtype and a null value held by
                    // the LiveData.
                    examFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //logic
    fun getExams() {
        // The year is read from the spinner at call time, so refresh repeats whatever year is
        // currently shown.
        val selectedYear = yearSpinner.selectedItem.toString()
        this.selectedYear = selectedYear
        viewModel.getExams(courseId,selectedYear)
    }

    private fun processExams(response: ExamResponse?) {
        // Null data leaves the previous response and list in place rather than clearing them.
        if (response != null) {
            this.response = response
            setupExamView()
        }
    }

}
