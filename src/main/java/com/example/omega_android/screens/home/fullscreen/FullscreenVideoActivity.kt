/*
 * Plays a video in landscape, immersive fullscreen, starting from the URL, position and speed
 * passed in the launching intent. onCreate builds the view, registers the URL-refresh observer and
 * creates the VideoPlayerHelper before reading the extras. onResume then pushes the stored
 * position and speed into the helper and starts playback, and onPause reads them back. When the
 * helper asks for a fresh URL, the request goes to ResourceViewModel, and a successful result
 * restarts playback through setupVideoView. Pressing the fullscreen button returns the current
 * position and speed to the caller as the activity result.
 */
package com.example.omega_android.screens.home.fullscreen

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.omega_android.screens.home.subChapters.SubChapter
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.VideoPlayerHelper
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.RefreshUrlModelResponse

class FullscreenVideoActivity : AppCompatActivity() {
    private lateinit var fullscreenVideoView: FullscreenVideoView
    private lateinit var videoPlayerHelper: VideoPlayerHelper
    private val refreshUrlViewModel: ResourceViewModel by viewModels()
    private var response: SubChapter? = null
    private var videoView: VideoView? = null
    private var videoUrl: String? = null
    /**
     * These are read from the intent in onCreate, refreshed in onPause and handed to the helper in
     * onResume, so playback survives a pause and resume. Missing extras leave them at 0 and 0.0f.
     */
    var lastPlaybackPosition: Int = 0
    var playbackSpeed: Float = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullscreenVideoView = FullscreenVideoView(this)
        // These flags hide both the status bar and the navigation bar. In sticky immersive mode a
        // swipe shows the bars only briefly, after which they hide again.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        supportActionBar?.hide()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(fullscreenVideoView)

        videoView = fullscreenVideoView.videoView

        // The observer and the helper must exist before onResume runs, because onResume calls the
        // helper straight away and the helper's callback can trigger a refresh.
        observeRefreshUrlViewModel()
        setupVideoHelper()

        videoUrl = intent.getStringExtra("VIDEO_URL")
        lastPlaybackPosition = intent.getIntExtra("LAST_PLAYBACK_POSITION", 0)
        playbackSpeed = intent.getFloatExtra("PLAYBACK_SPEED", 0.0f)
    }

    override fun onResume() {
        super.onResume()
        val currentVideoUrl = videoUrl
        // A missing VIDEO_URL extra gives null, and a null or empty URL skips playback entirely.
        // The same happens once the activity is finishing or destroyed.
        if (!currentVideoUrl.isNullOrEmpty() && !isFinishing && !isDestroyed) {
            videoPlayerHelper.setLastPlaybackPosition(lastPlaybackPosition)
            videoPlayerHelper.setVideoPlaybackSpeed(playbackSpeed)
            setupVideoView(currentVideoUrl)
        }
    }

    // What the user has reached is what the next onResume resumes from.
    override fun onPause() {
        super.onPause()
        lastPlaybackPosition = videoPlayerHelper.getLastPlaybackPosition()
        playbackSpeed = videoPlayerHelper.getVideoPlaybackSpeed()
    }

    private fun setupVideoHelper() {
        videoPlayerHelper = VideoPlayerHelper(
            this,
            fullscreenVideoView.videoView,
            fullscreenVideoView.videoContainer,
            fullscreenVideoView.videoLoadingMessage,
            fullscreenVideoView.speedButton,
            fullscreenVideoView.forwardButton,
            fullscreenVideoView.backButton
        ) { refreshUrl(it) }
        videoPlayerHelper.setResponse(response)
    }

    private fun refreshUrl(url: String?) {
        // A null URL is sent to the view model as an empty string.
        refreshUrlViewModel.refreshUrl(url ?: "")
    }

    private fun setupVideoView(signedUrl: String?) {
        // Nothing happens unless onCreate has already set videoView and a URL is given. Each call
        // installs a new fullscreen-button listener that replaces the previous one.
        videoView?.let {
            if (signedUrl != null) {
                // Callers here (onResume and the LiveData observer) already run on the main
                // thread, and in that case runOnUiThread runs the block immediately.
                runOnUiThread {
                    videoPlayerHelper.setupVideoView(signedUrl)
                }
                fullscreenVideoView.fullScreenButton.setOnClickListener {
                    toggleFullScreen()
                }
            }
        }
    }

    private fun toggleFullScreen() {
        // Position and speed are read live from the helper, because the fields only update in
        // onPause.
        val currentPosition = videoPlayerHelper.getLastPlaybackPosition()
        val speed = videoPlayerHelper.getVideoPlaybackSpeed()

        val resultIntent = Intent().apply {
            putExtra("LAST_PLAYBACK_POSITION", currentPosition)
            putExtra("PLAYBACK_SPEED", speed)
        }
        // The result reuses the launch extra keys, so the caller can pick up at the same point and
        // speed.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun observeRefreshUrlViewModel() {
        refreshUrlViewModel.refreshUrlResult.observe(this) { response ->
            when (response) {
                is BaseResponse.Loading -> fullscreenVideoView.showVideoLoader()
                is BaseResponse.Success -> {
                    fullscreenVideoView.hideVideoLoader()
                    // If the response has no data, the URL becomes an empty string.
                    val signedUrl = response.data?.fullUrl ?: ""
                    setupVideoView(signedUrl)
                }
                is BaseResponse.Error -> {
                    fullscreenVideoView.hideVideoLoader()
                    Toast.makeText(this, response.msg.toString(), Toast.LENGTH_SHORT).show()
                }
                else -> {
                    fullscreenVideoView.hideVideoLoader()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
