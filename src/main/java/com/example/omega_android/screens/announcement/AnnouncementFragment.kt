package com.example.omega_android.screens.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.announcement.AnnouncementViewModel
import com.example.omega_android.shared.models.AnnouncementResponse
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.views.AnnouncementCard

class AnnouncementFragment: Fragment() {
    private val viewModel: AnnouncementViewModel by viewModels()
    private lateinit var toolbar: Toolbar
    private lateinit var announcementsFragmentView: AnnouncementFragmentView
    private lateinit var swipeRefreshLayout:SwipeRefreshLayout
    var response: List<Announcement>  = emptyList()

    // check for id in Intent extra
    private var extraId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // toString turns a missing "ID" argument into the string "null" rather than null.
            extraId = it.getString("ID").toString()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        announcementsFragmentView = AnnouncementFragmentView(requireContext())
        toolbar = announcementsFragmentView.toolbar
        setupToolBar()
        setupSwipeRefresh()
        return announcementsFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnnouncementsView()
        loadData()
    }

    private fun loadData(){
        // The observer is registered for each new view, so a pull to refresh shows its result on
        // either path.
        observeViewModel()
        // A success already held by the view model is reused without a new request, so returning
        // to this screen shows the cached list immediately.
        if(viewModel.announcementResult.value  is BaseResponse.Success) {
            announcementsFragmentView.hideLoadingView()
            // Copied before processAnnouncementsData so that response is already set when the
            // adapter is built. A success with null data or null content throws here.
            response = (viewModel.announcementResult.value as BaseResponse.Success<AnnouncementResponse>).data?.content!!
            processAnnouncementsData((viewModel.announcementResult.value as BaseResponse.Success<AnnouncementResponse>).data)
        }else{
            getAnnouncementsData()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            // Go back to the previous screen
            val activity = requireActivity()
            if (activity is BottomNavigationActivity) {
                activity.onBackPressed()
            }
        }
    }
    private fun setupSwipeRefresh() {
        swipeRefreshLayout = announcementsFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.getAnnouncements()
            // Cleared at once rather than when the request completes; the loading view from the
            // observer is the only progress shown afterwards.
            swipeRefreshLayout.isRefreshing = false
        }
    }
    private fun setupAnnouncementsView() {
        val recyclerView: RecyclerView = announcementsFragmentView.announcementsRecyclerView
        // Empty state depends on the current response, so this runs again from
        // processAnnouncementsData each time new data arrives.
        if (response.isEmpty())
            announcementsFragmentView.showEmptyState()
        else
            announcementsFragmentView.hideEmptyState()

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A new adapter is built over the list on every call; the list is not updated in place.
        val itemAdapter = AnnouncementViewAdapter(response) {
            val file = it.file
            if (file == null)
                Toast.makeText(requireContext(), "No attached file", Toast.LENGTH_SHORT).show()
            else{
                val pdfFragment = PdfViewerFragment()
                val bundle = Bundle()
                val pdfViewModel = PdfViewModel(
                    justPdf = true,
                    questionFileName = file.originalName ?: "",
                    questionUrl = file.fullPath,
                    questionRefreshUrl = file.refreshUrl,
                    answerFileName = null,
                    answerUrl = "",
                    answerRefreshUrl = "",
                    answerUnlocked = false
                )
                bundle.putParcelable("pdfViewModel", pdfViewModel)
                pdfFragment.arguments = bundle
                val activity = requireActivity()
                (activity as BottomNavigationActivity).navigateToFragment(pdfFragment)
            }
        }
        recyclerView.adapter = itemAdapter
        val args = arguments
        // The id is read again from the fragment arguments. It is cleared only after the
        // highlight finishes, so recreating the view within that window highlights the card again.
        extraId = args?.getString("ID")
        // Without an ID argument the list keeps its default position and no card is highlighted.
        if (extraId != null){
            val index = response.indexOfFirst { it.id == extraId }
            // indexOfFirst returns -1 when no announcement has the requested id, and nothing is
            // scrolled.
            if (index != -1) {
                // Scroll to the position
                recyclerView.scrollToPosition(index)

                // Change the background color of the container view
                recyclerView.post {
                    // Get the view at the specified index; a row that is not bound yet is not
                    // highlighted
                    val view = recyclerView.findViewHolderForAdapterPosition(index)?.itemView as? AnnouncementCard ?: return@post

                    // Set the highlight color as the background color
                    val originalBackgroundColor = view.getBackgroundColor()
                    view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.highlight_color))

                    // Reset the background color after a certain duration
                    view.postDelayed({
                        view.setBackgroundColor(originalBackgroundColor)
                        args?.remove("ID")
                    }, 3000) // 3000 milliseconds
                }
            }
        }
    }

    fun observeViewModel() {
        // Observes with the view's lifecycle, so the observer goes with this fragment's view.
        viewModel.announcementResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is BaseResponse.Loading -> {
                    // Show loading indicator
                    announcementsFragmentView.showLoadingView()
                }
                is BaseResponse.Success -> {
                    // Hide loading indicator
                    announcementsFragmentView.hideLoadingView()
                    processAnnouncementsData(result.data)
                }
                is BaseResponse.Error -> {
                    // Hide loading indicator
                    announcementsFragmentView.hideLoadingView()
                    // Handle the API call error here
                    val errorMessage = result.msg
                    // An error with a null or empty message hides the loading view and shows no
                    // toast.
                    if (!errorMessage.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    // Hide loading indicator
                    announcementsFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun getAnnouncementsData() {
        viewModel.getAnnouncements()
    }

    private fun processAnnouncementsData(response: AnnouncementResponse?) {
        // A null response leaves the current list and view unchanged.
        if (response != null) {
            this.response = response.content
            setupAnnouncementsView()
        }
    }
}
