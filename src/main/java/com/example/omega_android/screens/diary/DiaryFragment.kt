/*
 * Shows the diary entries for one day, taken from the calendar, from a date filter in the fragment
 * arguments, or from today by default. Every fetch passes a dd-MM-yyyy string to
 * DiaryViewModel.getDiaries. The observer registered in onCreateView receives Loading, Error and
 * Success states, and on Success it stores the DiaryResponse in response and rebuilds the list
 * through setupDiariesView. selectedDate holds the day last requested, so swipe-to-refresh repeats
 * it. When the arguments carry an ID, the matching row is scrolled to and briefly highlighted, and
 * tapping a row opens its attachment in PdfViewerFragment.
 */
package com.example.omega_android.screens.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.diary.DiaryViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.DiaryResponse
import com.example.omega_android.shared.views.DiaryCard
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.system.exitProcess

class DiaryFragment : Fragment() {
    private lateinit var toolbar: Toolbar
    private lateinit var diaryFragmentView: DiaryFragmentView
    private lateinit var calendarView: CalendarView
    private val viewModel: DiaryViewModel by viewModels()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var transparentView: View

    /**
     * Last non-null data delivered by a Success state. It is null until the first one arrives, and
     * then setupDiariesView builds no adapter and hides the empty state.
     */
    var response: DiaryResponse? = null

    /**
     * Filled from the "ID" and "FILTER" arguments. FILTER is parsed as dd-MM-yyyy, and ID is
     * compared with each entry's id to pick the row to scroll to.
     */
    private var extraId: String? = null
    private var extraFilter: String? = null

    /**
     * The day in dd-MM-yyyy form that is sent to the view model. resetDate sets it to today, and
     * setDateFromFilter or the calendar may replace it afterwards.
     */
    private var selectedDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            extraId = bundle.getString("ID")
            extraFilter = bundle.getString("FILTER")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        diaryFragmentView = DiaryFragmentView(requireContext())
        toolbar = diaryFragmentView.toolbar
        calendarView = diaryFragmentView.calendarView
        transparentView = diaryFragmentView.transparentView
        // The observer is registered here, so it is in place before onViewCreated triggers the
        // first fetch.
        observeViewModel()
        setupSwipeRefresh()
        return diaryFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        // Order matters here: resetDate must run first so that setDateFromFilter, when it has no
        // usable filter, falls back to today's date.
        resetDate()

        setDateFromFilter()
        
        // At this point response is usually still null, so this call only installs the layout
        // manager and hides the empty state. It runs again with data from processDiariesData.
        setupDiariesView()
        setupCalendarView()

        // Added once per view and bound to viewLifecycleOwner, so it goes with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Pressing back closes every activity in the task with finishAffinity and then
                // ends the process, rather than returning to an earlier fragment.
                override fun handleOnBackPressed() {
                    requireActivity().finishAffinity()
                    exitProcess(0)
                }
            })
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = diaryFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            getDiaries(selectedDate)
            // The swipe spinner is cleared at once. Progress is shown instead by the loading view
            // that the Loading state drives.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * There are three outcomes. A parsable filter moves the calendar, becomes selectedDate and is
     * fetched. A ParseException is printed and nothing is fetched. No filter, or a null parse
     * result, fetches the selectedDate that resetDate set.
     */
    private fun setDateFromFilter() {
        extraFilter?.let {
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            try {
                val parsedDate = dateFormat.parse(it)
                parsedDate?.let { date ->
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    // CalendarView.date takes epoch milliseconds, so the parsed Date is converted
                    // through a Calendar to get them.
                    calendarView.date = calendar.timeInMillis
                    selectedDate = it
                    getDiaries(it)
                    return
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                return
            }
        }

        getDiaries(selectedDate)

    }

    private fun setupDiariesView() {
        val recyclerView = diaryFragmentView.diaryRecyclerView

        // Only a non-null, empty content list shows the empty state. A null response or null
        // content hides it.
        if (response?.content?.isEmpty() == true) {
            diaryFragmentView.showEmptyState()
        } else {
            diaryFragmentView.hideEmptyState()
        }

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // A new adapter is built on every call, so each Success replaces the whole list. With no
        // content, the RecyclerView gets a null adapter.
        val adapter = response?.content?.let {
            DiaryViewAdapter(it) { model ->
                val pdfViewerFragment = PdfViewerFragment()
                val bundle = Bundle().apply {
                    // Only the question side is filled, from the tapped entry's attachment.
                    // justPdf is true and the answer fields are blank. A missing attachment gives
                    // an empty file name and null URLs.
                    val singleDocumentModel = PdfViewModel(
                        justPdf = true,
                        questionFileName = model.attachment?.originalName ?: "",
                        questionUrl = model.attachment?.fullPath,
                        questionRefreshUrl = model.attachment?.refreshUrl,
                        answerFileName = null,
                        answerUrl = "",
                        answerRefreshUrl = "",
                        answerUnlocked = false
                    )
                    putParcelable("pdfViewModel", singleDocumentModel)
                }
                // Navigation then goes through the host, which must be a BottomNavigationActivity
                // for the cast below to succeed.
                pdfViewerFragment.arguments = bundle
                (requireActivity() as BottomNavigationActivity).navigateToFragment(pdfViewerFragment)
            }
        }

        recyclerView.adapter = adapter

        val bundle = arguments
        // This reads the values again from the fragment arguments that BottomNavigationActivity
        // hands a diary notification; setDateFromFilter has already used them by now.
        extraId = bundle?.getString("ID")
        extraFilter = bundle?.getString("FILTER")


        // Scroll to the item after adapter is set
        extraId?.let { lastEventId ->
            val position = response?.content?.indexOfFirst { it.id == lastEventId }

            // indexOfFirst returns -1 when no entry has the id, and the expression is null when
            // there is no content, so both cases are excluded. For example, an id that matches the
            // third entry gives position 2.
            if (position != null && position != -1) {
                recyclerView.scrollToPosition(position)

                // The view holder only exists after the scroll has been laid out. Posting waits
                // one frame so the lookup can find the row. If the row is still not bound,
                // nothing is highlighted.
                recyclerView.post {
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                    // Highlight the item temporarily
                    val diaryCard = viewHolder?.itemView as? DiaryCard ?: return@post
                    // The current color is kept so the row returns to it after the highlight, not
                    // to a fixed color.
                    val originalColor = diaryCard.getBackgroundColor()
                    // The highlight lasts 3000 ms, after which the delayed block restores the
                    // saved color.
                    diaryCard.setBackgroundColor(ContextCompat.getColor(diaryCard.context, R.color.highlight_color))

                    // Remove highlight after delay
                    diaryCard.postDelayed({
                        diaryCard.setBackgroundColor(originalColor)
                        // Each argument is removed only after a matching row has been found and
                        // highlighted. If the id is not in the list, both remain in the arguments
                        // and apply again on the next refresh.
                        bundle?.remove("ID")
                        bundle?.remove("FILTER")
                    }, 3000)
                }
            }
        }
    }

    private fun setupCalendarView() {
        // CalendarView reports the month zero-based, which is what Calendar.set expects, so no
        // offset is applied here, unlike in resetDate.
        calendarView.setOnDateChangeListener { view, year, month, dayOfMonth ->
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.set(year, month, dayOfMonth)

            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            // This uses the same dd-MM-yyyy pattern as setDateFromFilter, so dates from either
            // source reach the view model in one form.
            val formattedDate = dateFormat.format(selectedCalendar.time)
            selectedDate = formattedDate
            getDiaries(formattedDate)
        }
    }

    private fun resetDate() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, hence the +1. For day 5 of March the field reads 2 and
        // becomes 3, so the string begins 05-03-.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // %02d pads the day and month to two digits and %04d pads the year to four, which matches
        // dd-MM-yyyy.
        selectedDate = String.format(Locale.ENGLISH, "%02d-%02d-%04d", day, month, year)

    }

    fun observeViewModel() {
        viewModel.diaryResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is BaseResponse.Loading -> {
                    // transparentView is visible only while a request is loading, and every other
                    // branch hides it again.
                    diaryFragmentView.showLoadingView()
                    transparentView.visibility = View.VISIBLE
                }

                is BaseResponse.Error -> {
                    diaryFragmentView.hideLoadingView()
                    // A null or empty message shows no toast, but the loading view is still
                    // hidden.
                    response.msg?.let {
                        if (it.isNotEmpty()) {
                            Toast.makeText(requireContext(), response.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                    transparentView.visibility = View.GONE
                }

                is BaseResponse.Success -> {
                    diaryFragmentView.hideLoadingView()
                    processDiariesData(response.data)
                    transparentView.visibility = View.GONE
                }

                else -> {
                    // Any other state, or a null value, hides the loading view and shows a generic
                    // toast.
                    diaryFragmentView.hideLoadingView()
                    transparentView.visibility = View.GONE
                    Toast.makeText(
                        requireContext(), "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }

    private fun getDiaries(formattedDate: String) {
        viewModel.getDiaries(formattedDate)
    }

    private fun processDiariesData(response: DiaryResponse?) {
        // A null payload is ignored, and the previous list stays on screen. Otherwise it replaces
        // response and the list is rebuilt, which also reapplies the ID scroll while that argument
        // is still present.
        response?.let {
            this.response = it
            setupDiariesView()
        }

    }
}
