/*
 * Shows the sub-chapters of one chapter as a list under a custom action bar with the chapter's
 * name and thumbnail. onCreate reads the chapter fields from the arguments, onCreateView builds
 * the view and wires the action bar and pull-to-refresh, and onViewCreated loads the data. A
 * stored Success in the view model is shown at once; any other state starts a fetch, whose result
 * reaches the list through the LiveData observer. The status bar is made transparent in onStart
 * and reset in onStop, and taps open the exercise, FAQ or HTML preview screens through
 * BottomNavigationActivity.
 */
package com.example.omega_android.screens.home.subChapters

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.exercises.ExerciseFragment
import com.example.omega_android.screens.home.faq.FaqFragment
import com.example.omega_android.screens.home.htmlPreview.HtmlPreviewFragment
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.services.subChapter.SubChapterViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.SubChapterResponse
import com.example.omega_android.shared.views.CustomActionBar

class SubChaptersFragment : Fragment() {
    /**
     * Scoped to this fragment rather than its view, so the last result outlives a rebuilt view;
     * this is what lets loadData reuse a stored Success.
     */
    private val viewModel: SubChapterViewModel by viewModels()
    private val resourceViewModel: ResourceViewModel by viewModels()
    /**
     * Set by loadData or processChapterData before setupSubChaptersView reads it.
     */
    private lateinit var response: SubChapterResponse
    /**
     * These four stay empty strings when the fragment has no arguments bundle.
     */
    var chapterId: String = ""
    var chapterName: String = ""
    var chapterThumbnail: String = ""
    var chapterThumbnailRefreshUrl: String = ""
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var customActionBar: CustomActionBar
    private lateinit var imageLoader: ImageLoader
    private lateinit var subChaptersFragmentView: SubChapterFragmentView
    /**
     * Stays 0 until onCreateView measures it, and is passed to the view's constructor for its
     * layout.
     */
    var statusBarHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapterId = it.getString("chapterId").toString()
            chapterName = it.getString("chapterName").toString()
            chapterThumbnail = it.getString("chapterThumbnail").toString()
            chapterThumbnailRefreshUrl = it.getString("chapterThumbnailRefreshUrl").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // imageLoader should be initialized here or before using it
        imageLoader = ImageLoader(requireContext(), viewLifecycleOwner, resourceViewModel)

        activity?.window?.let {
            val rect = Rect()
            it.decorView.getWindowVisibleDisplayFrame(rect)
            // The top of the visible window frame is used as the status bar height.
            statusBarHeight = rect.top
        }

        subChaptersFragmentView = SubChapterFragmentView(requireContext(), statusBarHeight)
        customActionBar = subChaptersFragmentView.customActionBar
        // Must run after customActionBar is assigned and after imageLoader exists, because it uses
        // both.
        setupActionBar()
        setupSwipeRefresh()
        return subChaptersFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    override fun onStart() {
        super.onStart()
        extendViewUnderStatusBar() // Again on each return, as onStop reverts it
    }

    override fun onStop() {
        super.onStop()
        restoreDefaultViewBehavior() // Revert the status bar style when navigating away
    }


    private fun loadData() {
        // Each new view observes, so a refresh shows its result on either path.
        observeViewModel()
        // The value is null before any request, which falls to the else branch and starts a fetch.
        // A stored Success is rendered here directly, and the new observer may also receive that
        // same value and render it again.
        viewModel.subChapterResult.value.let {
            when (it) {
                is BaseResponse.Success -> {
                    subChaptersFragmentView.hideLoadingView()
                    response = it.data!!
                    processChapterData(it.data)
                }

                else -> {
                    getChapterData()
                }
            }
        }
    }

    fun extendViewUnderStatusBar() {
        val window = requireActivity().window
        window.statusBarColor = android.graphics.Color.TRANSPARENT // Make the status bar transparent
        // Two flags OR'ed together: the layout is kept stable and content is drawn behind the
        // status bar.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) // Allow the content to be drawn behind the status bar
    }

    private fun restoreDefaultViewBehavior() {
        val window = requireActivity().window
        window.statusBarColor =
            resources.getColor(R.color.purple_600, null) // Set the color to the original purple color
        // Only the stable flag is kept, so content is no longer drawn behind the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Stop drawing the content behind the status bar
    }

    private fun setupActionBar() {
        customActionBar.titleTextView.text = chapterName
        imageLoader.loadImage(chapterThumbnail, chapterThumbnailRefreshUrl, customActionBar.backgroundImage)
        customActionBar.backIcon.setOnClickListener {
            val activity = requireActivity()
            // Back is forwarded only when the host is BottomNavigationActivity; otherwise the tap
            // does nothing.
            if (activity is BottomNavigationActivity) {
                activity.onBackPressed()
            }
        }
        customActionBar.setIconsVisibility(true, true)
        customActionBar.exerciseIcon.setOnClickListener {
            val fragment = ExerciseFragment()
            // Only the chapter id is passed on; the FAQ screen below receives the same single key.
            val bundle = Bundle().apply {
                putString("chapterId", chapterId)
            }
            fragment.arguments = bundle
            (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
        }
        customActionBar.faqIcon.setOnClickListener {
            val fragment = FaqFragment()
            val bundle = Bundle().apply {
                putString("chapterId", chapterId)
            }
            fragment.arguments = bundle
            (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = subChaptersFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            // Starts a new request; its Loading state shows the view's own loading indicator.
            viewModel.getSubChapterData(chapterId)
            // The refresh spinner is hidden right away, so that loading indicator is the only
            // progress shown.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupSubChaptersView() {
        val recyclerView = subChaptersFragmentView.subChaptersRecyclerView
        // The empty state is toggled before the adapter is set; an empty list still gets an
        // adapter.
        if (response.content.isEmpty()) {
            subChaptersFragmentView.showEmptyState()
        } else {
            subChaptersFragmentView.hideEmptyState()
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = SubChapterItemViewAdapter(response.content) { selectedItem ->
            val fragment = HtmlPreviewFragment()
            val bundle = Bundle().apply {
                // The preview screen gets both ids: the chapter id from the arguments and the
                // tapped item's id.
                putString("chapterId", chapterId)
                putString("subChapterId", selectedItem.id)
            }
            fragment.arguments = bundle
            (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
        }
    }

    fun observeViewModel() {
        // Tied to the view's lifecycle, so the observer is removed with the view; loadData
        // registers a new one for each new view.
        viewModel.subChapterResult.observe(viewLifecycleOwner) {
            when (it) {
                is BaseResponse.Loading -> {
                    subChaptersFragmentView.showLoadingView()
                }
                is BaseResponse.Success -> {
                    subChaptersFragmentView.hideLoadingView()
                    processChapterData(it.data)
                }
                is BaseResponse.Error -> {
                    subChaptersFragmentView.hideLoadingView()
                    // Null or empty messages only hide the loading view, with no toast.
                    if (it.msg.isNullOrEmpty().not()) {
                        Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    subChaptersFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun getChapterData() {
        // Returns nothing; the result arrives through the observer set up in observeViewModel.
        viewModel.getSubChapterData(chapterId)
    }

    private fun processChapterData(response: SubChapterResponse?) {
        // A null response is ignored, so the list currently shown stays in place.
        response?.let {
            // The stored response is replaced before setupSubChaptersView reads it to build a new
            // adapter.
            this.response = it
            setupSubChaptersView()
        }
    }
}
