/*
 * Shows one sub-chapter as styled HTML in a WebView, with an optional video player, a toolbar
 * attachment button, pull-to-refresh and a fullscreen handoff. The ids come from the arguments;
 * loadData then either reuses a Success already held by SubChapterViewModel or asks it to fetch.
 * Each result goes through processChapterByIdData into the shared `response` field, which the
 * WebView, the menu and fullscreen all read. When VideoPlayerHelper asks for a fresh video URL,
 * ResourceViewModel handles it, and on success the video is set up again and the sub-chapter is
 * fetched again. Fullscreen starts FullscreenVideoActivity for a result and resumes inline at the
 * position and speed it returns.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.fullscreen.FullscreenVideoActivity
import com.example.omega_android.screens.home.subChapters.SubChapter
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.services.subChapter.SubChapterViewModel
import com.example.omega_android.shared.VideoPlayerHelper
import com.example.omega_android.shared.models.BaseResponse

class HtmlPreviewFragment : Fragment(), MenuProvider {
    private lateinit var webView: WebView
    private lateinit var videoPlayerHelper: VideoPlayerHelper
    /**
     * Latest loaded SubChapter, null until the first success; processChapterByIdData compares its
     * video path with the next one to decide whether the player must be set up again.
     */
    private var response: SubChapter? = null
    /**
     * When true, refreshScreen skips fetching and onStop launches fullscreen through
     * toggleFullScreen.
     */
    private var isFullScreen: Boolean = false
    private lateinit var toolbar: Toolbar
    private lateinit var previewFragmentView: HtmlPreviewFragmentView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val viewModel: SubChapterViewModel by viewModels()
    private val refreshUrlViewModel: ResourceViewModel by viewModels()

    /**
     * Both ids stay empty unless the arguments supply them in onCreate.
     */
    var chapterId: String = ""
    var subChapterId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString gives null for a missing key, and toString turns that null into the text
            // "null", not an empty string.
            chapterId = it.getString("chapterId").toString()
            subChapterId = it.getString("subChapterId").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built in code, and setupVideoHelper has to run after it exists because the
        // helper takes its video widgets.
        previewFragmentView = HtmlPreviewFragmentView(requireContext())
        toolbar = previewFragmentView.toolbar
        swipeRefreshLayout = previewFragmentView.swipeRefreshLayout
        setupSwipeRefresh()
        setupVideoHelper()
        return previewFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // Tying the provider to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not register twice.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
        setupToolBar()
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code restores playback; missing extras fall back to
        // position 0 and speed 0f.
        if (requestCode == REQUEST_FULLSCREEN && resultCode == Activity.RESULT_OK) {
            val lastPosition = data?.getIntExtra("LAST_PLAYBACK_POSITION", 0) ?: 0
            val playbackSpeed = data?.getFloatExtra("PLAYBACK_SPEED", 0f) ?: 0f
            videoPlayerHelper.setVideoPlaybackSpeed(playbackSpeed)

            val videoView = previewFragmentView.videoView
            videoView.seekTo(lastPosition)
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground stops inline playback and locks the activity back to portrait.
        previewFragmentView.videoView.stopPlayback()
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        if (isFullScreen) {
            toggleFullScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // Invalidating the menu reruns onCreateMenu, so the clip item's visibility follows the
        // current response.
        requireActivity().invalidateMenu()
    }

    private fun loadData() {
        // Registered for each new view, so refresh and URL-refresh results reach it on either path.
        observeViewModel()
        observeRefreshUrlViewModel()
        // The ViewModel outlives the view, so coming back to this fragment can reuse a loaded
        // result without a new request.
        val data = viewModel.subChapterByIdResult.value
        if (data is BaseResponse.Success) {
            previewFragmentView.hideLoadingView()
            // This view's video is not set up yet, so no earlier path counts as shown.
            response = null
            // `!!` throws if a Success arrives with null data.
            processChapterByIdData(data.data!!)
        } else {
            getChapterByIdData()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            // The back arrow does nothing unless the host is a BottomNavigationActivity.
            if (requireActivity() is BottomNavigationActivity) (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
        }
    }

    private fun setupVideoHelper() {
        videoPlayerHelper = VideoPlayerHelper(
            context = requireContext(),
            videoView = previewFragmentView.videoView,
            videoContainer = previewFragmentView.videoContainer,
            videoLoader = previewFragmentView.videoLoadingMessage,
            speedButton = previewFragmentView.speedButton,
            forwardButton = previewFragmentView.forwardButton,
            backButton = previewFragmentView.backButton,
            refreshUrl = { refreshUrl(it) })
        // On first creation this is null; when the view is recreated it passes the previous
        // SubChapter until processChapterByIdData replaces it.
        videoPlayerHelper.setResponse(response)
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = previewFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener { refreshScreen() }
    }

    private fun refreshScreen() {
        swipeRefreshLayout = previewFragmentView.swipeRefreshLayout
        if (!isFullScreen) {
            getChapterByIdData()
        }
        // The spinner is cleared at once instead of waiting for the fetch; the observer's loading
        // view shows progress.
        swipeRefreshLayout.isRefreshing = false
    }

    private fun refreshUrl(url: String?) {
        // A null URL is sent as an empty string.
        refreshUrlViewModel.refreshUrl(url ?: "");
    }

    private fun setupVideoView(url: String?) {
        videoPlayerHelper.setupVideoView(url)
        // The click listener is attached again each time the video is set up.
        previewFragmentView.fullScreenButton.setOnClickListener { toggleFullScreen() }
    }

    private fun toggleFullScreen() {
        // Nothing is launched when the sub-chapter has no video path or the path is empty.
        val videoUrl = response?.video?.fullPath
        val lastPlaybackPosition = videoPlayerHelper.getLastPlaybackPosition()
        val playbackSpeed = videoPlayerHelper.getVideoPlaybackSpeed()

        if (!videoUrl.isNullOrEmpty()) {
            val intent = Intent(requireContext(), FullscreenVideoActivity::class.java).apply {
                putExtra("VIDEO_URL", videoUrl)
                putExtra("LAST_PLAYBACK_POSITION", lastPlaybackPosition)
                putExtra("PLAYBACK_SPEED", playbackSpeed)
            }
            startActivityForResult(intent, REQUEST_FULLSCREEN)
        }
    }


    private fun setupWebView() {
        webView = previewFragmentView.webView
        val isDark = isDarkMode()
        // The style block goes in front of the sub-chapter HTML; string concatenation appends
        // "null" if response is null, but the only caller sets response first.
        val htmlContent = """
                <style>
                body {
                    font-family: -apple-system;
                    color: ${if (isDark) "white" else "black"};
                    background-color: ${if (isDark) "#202124" else "white"};
                    padding: 10px;
                }
                </style>
        """ + response?.content
        // A null base URL loads the markup with no origin for relative links.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
    }

    private fun isDarkMode(): Boolean {
        // Masking keeps only the night bits, so UI_MODE_NIGHT_YES gives white text on #202124.
        val nightModeFlags =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing drops items from other providers, leaving only the clip item, whose id 1
        // matches onMenuItemSelected and processChapterByIdData.
        menu.clear()
        val menuItem = menu.add(0, 1, 0, "clip")
        menuItem.setIcon(R.drawable.clip)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The item is hidden when response is null or its attachment list is empty.
        menuItem.isVisible = response?.attachments?.isNotEmpty() == true
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == 1) {
            val bottomSheetFragment = PdfDetailsBottomSheetFragment()
            // With no response, the bottom sheet gets an empty list.
            val attachments = response?.attachments ?: emptyList()
            bottomSheetFragment.response = attachments
            bottomSheetFragment.show(childFragmentManager, "PdfDetailsBottomSheetFragment")
            return true
        }
        return false
    }

    fun observeViewModel() {
        // LiveData sends the current value again once this observer becomes active, so a cached
        // Success is processed both here and in loadData; the path comparison keeps the second
        // pass from restarting the video.
        viewModel.subChapterByIdResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is BaseResponse.Loading -> {
                    previewFragmentView.showLoadingView()
                }

                is BaseResponse.Success -> {
                    previewFragmentView.hideLoadingView()
                    processChapterByIdData(response.data)
                }

                is BaseResponse.Error -> {
                    previewFragmentView.hideLoadingView()
                    response.msg?.let {
                        // Null or empty messages show no toast.
                        if (it.isNotEmpty()) Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                else -> {
                    previewFragmentView.hideLoadingView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun observeRefreshUrlViewModel() {
        refreshUrlViewModel.refreshUrlResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is BaseResponse.Loading -> {
                    previewFragmentView.showVideoLoader()
                }

                is BaseResponse.Success -> {
                    previewFragmentView.hideVideoLoader()
                    // The fresh URL, or an empty string if none came back, replaces the video, and
                    // then the sub-chapter is fetched again unless fullscreen is set.
                    setupVideoView(response.data?.fullUrl ?: "");
                    refreshScreen()
                }

                is BaseResponse.Error -> {
                    previewFragmentView.hideVideoLoader()
                    Toast.makeText(requireContext(), response.msg.toString(), Toast.LENGTH_SHORT)
                        .show()
                }

                else -> {
                    previewFragmentView.hideVideoLoader()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    fun getChapterByIdData() {
        // The result arrives through the observer in observeViewModel, not as a return value.
        viewModel.getSubChapterByID(chapterId, subChapterId)
    }

    fun processChapterByIdData(response: SubChapter?) {
        // The old value is kept before it is overwritten so its video path can be compared.
        val oldRes = this.response
        response?.let {
            this.response = it
            videoPlayerHelper.setResponse(it)
            if (it.video == null) previewFragmentView.hideVideo()
            setupWebView()
            // The video is set up only when the path changed. For example, a refetch with the same
            // path leaves playback alone, while after loadData resets response to null any
            // non-null path counts as new.
            if (it.video?.fullPath != oldRes?.video?.fullPath) setupVideoView(it.video?.fullPath)
            // findItem returns null if the menu is not built yet; onCreateMenu then sets
            // visibility later.
            val item = toolbar.menu.findItem(1)
            item?.isVisible = it.attachments.isNotEmpty()
        }
    }

    companion object {
        /**
         * Request code checked in onActivityResult to recognise the fullscreen activity's result.
         */
        private const val REQUEST_FULLSCREEN = 1001
    }

}
