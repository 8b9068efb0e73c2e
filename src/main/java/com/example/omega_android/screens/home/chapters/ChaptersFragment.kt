/*
 * Shows a course's chapter list. It reads the course and an enrollment flag from the arguments,
 * builds its view in code, and fills a custom action bar with the course title, the thumbnail and
 * navigation icons. Chapters come from ChapterViewModel: a Success that is already held is drawn
 * at once, and otherwise the fragment observes the LiveData and requests chapters by course id.
 * Every result goes through processChapterData, which stores the response and rebuilds the
 * RecyclerView. While the fragment is shown, the window draws under a transparent status bar, and
 * onStop puts back the purple bar.
 */
package com.example.omega_android.screens.home.chapters

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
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
import com.example.omega_android.screens.exams.ExamFragment
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.screens.home.subChapters.SubChaptersFragment
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.services.chapter.ChapterViewModel
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ChapterResponse
import com.example.omega_android.shared.views.CustomActionBar

class ChaptersFragment : Fragment() {
    /**
     * Stays null when no arguments are passed; the title is then blank and chapters are requested
     * with an empty id.
     */
    var course: Course? = null
    private val viewModel: ChapterViewModel by viewModels()
    private val resourceViewModel: ResourceViewModel by viewModels()
    /**
     * Set only from a Success result, in loadData or processChapterData; setupChaptersView reads
     * it, so it must run after one of them.
     */
    private lateinit var response: ChapterResponse
    private lateinit var chaptersFragmentView: ChaptersFragmentView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var imageLoader: ImageLoader
    private lateinit var customActionBar: CustomActionBar
    /**
     * Measured in onCreateView before the view is built and passed to ChaptersFragmentView; it
     * stays 0 when there is no activity window.
     */
    var statusBarHeight = 0
    /**
     * Defaults to true, but once arguments exist getBoolean gives false for a missing key; it only
     * picks which empty state to show.
     */
    var isEnrolled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // From API 33 the typed getParcelable overload is used; older releases fall back to
            // the untyped call.
            course = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("course", Course::class.java)
            else it.getParcelable("course")

            isEnrolled = it.getBoolean("isEnrolled")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.window?.let { window ->
            val rect = Rect()
            // The top edge of the visible display frame is taken as the status bar's height.
            window.decorView.getWindowVisibleDisplayFrame(rect)
            statusBarHeight = rect.top
        }
        val context = requireContext()
        chaptersFragmentView = ChaptersFragmentView(context, statusBarHeight)
        customActionBar = chaptersFragmentView.customActionBar
        imageLoader = ImageLoader(context, viewLifecycleOwner, resourceViewModel)
        // Both setup calls read chaptersFragmentView, so they must follow its creation.
        setupActionBar()
        setupSwipeRefresh()
        return chaptersFragmentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    // Each start, the first one too, draws under the status bar again; onStop undoes it.
    override fun onStart() {
        super.onStart()
        extendViewUnderStatusBar()
    }

    override fun onStop() {
        super.onStop()
        restoreDefaultViewBehavior()
    }

    private fun loadData() {
        // Observing before the request makes sure the Loading state it emits reaches the loading
        // view; each new view observes, so a refresh shows its result on either path.
        observeViewModel()
        // viewModels() scopes the ViewModel to this fragment, so a Success kept from an earlier
        // view, such as after returning from the back stack, is drawn without a new request.
        val result = viewModel.chapterResult.value
        if (result is BaseResponse.Success) {
            chaptersFragmentView.hideLoadingView()
            // The non-null assertion throws if a Success carries null data.
            response = result.data!!
            processChapterData(result.data)
        } else {
            getChapterData()
        }
    }

    fun extendViewUnderStatusBar() {
        val window = requireActivity().window
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw behind the now transparent status bar, and
        // LAYOUT_STABLE keeps the insets steady.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun restoreDefaultViewBehavior() {
        val window = requireActivity().window
        // Undoes extendViewUnderStatusBar when the fragment stops being visible.
        window.statusBarColor = resources.getColor(R.color.purple_600, null)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun setupActionBar() {
        customActionBar.titleTextView.text = course?.title
        course?.thumbnail?.let {
            val fullPath = it.fullPath
            val refreshUrl = it.refreshUrl ?: ""
            imageLoader.loadImage(
                id = fullPath,
                name = refreshUrl,
                imageView = customActionBar.backgroundImage
            )
        }

        customActionBar.backIcon.setOnClickListener {
            val activity = requireActivity()
            // The back icon does nothing when the host is not a BottomNavigationActivity.
            if (activity is BottomNavigationActivity) {
                activity.onBackPressed()
            }
        }

        // Guide and book are only available to enrollments above bronze
        val showIcons = course?.enrollmentType != EnrollmentType.NONE && course?.enrollmentType != EnrollmentType.BRONZE

        // The exam icon is always shown. If course is null, enrollmentType compares as null, which
        // is neither NONE nor BRONZE, so guide and book are shown too.
        customActionBar.setIconsVisibility(
            hasExam = true,
            hasGuide = showIcons,
            hasBook = showIcons
        )

        customActionBar.examIcon.setOnClickListener {
            val fragment = ExamFragment()
            val bundle = Bundle().apply {
                putString("courseId", course?.id)
                putString("courseName", course?.title)
            }
            fragment.arguments = bundle

            // This cast, and the same ones in the other handlers, throws if the host activity is
            // another type.
            val activity = requireActivity() as BottomNavigationActivity
            activity.navigateToFragment(fragment)
        }

        customActionBar.guideIcon.setOnClickListener {
            val fragment = PdfViewerFragment()
            val bundle = Bundle().apply {
                // Path and refresh URL are null when the course or its guide is missing.
                val pdfViewModel = PdfViewModel(
                    true,
                    "Guide",
                    course?.guide?.fullPath,
                    course?.guide?.refreshUrl,
                    null, null, null,
                    false
                )
                putParcelable("pdfViewModel", pdfViewModel)
            }

            fragment.arguments = bundle

            val activity = requireActivity() as BottomNavigationActivity
            activity.navigateToFragment(fragment)
        }
        customActionBar.bookIcon.setOnClickListener {
            val fragment = PdfViewerFragment()
            val bundle = Bundle().apply {
                // Same as the guide handler, but it opens the course book under the title "Book".
                val pdfViewModel = PdfViewModel(
                    true,
                    "Book",
                    course?.book?.fullPath,
                    course?.book?.refreshUrl,
                    null, null, null,
                    false
                )
                putParcelable("pdfViewModel", pdfViewModel)
            }

            fragment.arguments = bundle

            val activity = requireActivity() as BottomNavigationActivity
            activity.navigateToFragment(fragment)
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = chaptersFragmentView.swipeRefreshLayout

        swipeRefreshLayout.setOnRefreshListener {
            // The refresh spinner is cleared right after the request is sent, not when it
            // finishes; progress is shown through the observer's loading view.
            getChapterData()
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupChaptersView() {
        val recyclerView = chaptersFragmentView.chaptersRecyclerView

        // An empty content list shows the empty state, which differs by isEnrolled; the adapter is
        // still attached with no items.
        if (response.content.isEmpty()) {
            chaptersFragmentView.showEmptyState(isEnrolled)
        } else {
            chaptersFragmentView.hideEmptyState()
        }
        val context = requireContext()

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A new adapter is built on every result, and its click callback receives the tapped
        // chapter.
        recyclerView.adapter = ChapterItemViewAdapter(
            items = response.content,
            context = context,
            lifecycleOwner = viewLifecycleOwner,
            resourceViewModel = this.resourceViewModel,
        ) {
            val fragment = SubChaptersFragment()
            val bundle = Bundle().apply {
                // SubChaptersFragment gets the chapter's id, title and thumbnail path and refresh
                // URL; any of these may be null.
                putString("chapterId", it.id)
                putString("chapterName", it.title)
                putString("chapterThumbnail", it.thumbnail?.fullPath)
                putString("chapterThumbnailRefreshUrl", it.thumbnail?.refreshUrl)
            }
            fragment.arguments = bundle

            val activity = requireActivity() as BottomNavigationActivity
            activity.navigateToFragment(fragment)

        }
    }

    fun observeViewModel() {
        // The observer is tied to viewLifecycleOwner, so it goes with the view.
        viewModel.chapterResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is BaseResponse.Loading -> {
                    chaptersFragmentView.showLoadingView()
                }

                is BaseResponse.Success -> {
                    chaptersFragmentView.hideLoadingView()
                    processChapterData(result.data)
                }

                is BaseResponse.Error -> {
                    chaptersFragmentView.hideLoadingView()
                    // An Error with a null or empty message only hides the loader and shows no
                    // toast.
                    if (!result.msg.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    chaptersFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        }
    }

    private fun getChapterData() {
        // An empty id is sent when no course was given.
        viewModel.getChapters(course?.id ?: "")
    }

    private fun processChapterData(response: ChapterResponse?) {
        // A null response is ignored, so the list already shown stays as it is.
        if (response != null) {
            this.response = response
            setupChaptersView()
        }
    }
}
