/*
 * Drives a VideoView through a MediaController, a loading label and buttons for speed and
 * 10-second seeks. `setupVideoView` wires every listener. Each prepare hides the loader, resizes
 * the view, seeks to the saved position, applies the chosen speed and starts a timer that samples
 * the position. Errors either queue a restart one second later or hand the response's refresh path
 * to `refreshUrl`. `setResponse` should be called before playback fails, because both error paths
 * read their paths from that response. Speed and position live in fields, so they carry across
 * restarts and can be read or set by callers.
 */
package com.example.omega_android.shared

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.example.omega_android.screens.home.subChapters.SubChapter

class VideoPlayerHelper(
    private val context: Context,
    private val videoView: VideoView,
    private val videoContainer: View,
    private val videoLoader: TextView,
    private val speedButton: TextView,
    private val forwardButton: ImageView,
    private val backButton: ImageView,
    private val refreshUrl: (String) -> Unit
) {
    /**
     * Kept here so that every new player made by a restart or a fresh URL gets the same speed in
     * the prepared listener.
     */
    private var currentSpeed: Float = 1.0f
    /**
     * Position in milliseconds, sampled every 3 seconds while playing. Any value above 0 is sought
     * to on the next prepare.
     */
    private var lastPlaybackPosition = 0
    private var isErrorRecoveryInProgress = false
    private var response: SubChapter? = null

    /**
     * Set to null while the timer is stopped, so a stale handler is never reused.
     */
    private var savePositionHandler: Handler? = null
    /**
     * Runs the delayed restart after an error, so that it can be dropped again.
     */
    private val restartHandler = Handler(Looper.getMainLooper())
    private var savePositionRunnable: Runnable? = null

    private var mediaController: MediaController? = null

    /**
     * Supplies the `fullPath` used by the delayed restart and the `refreshUrl` passed to the
     * callback. With null, both fall back to "".
     */
    fun setResponse(response: SubChapter?) {
        this.response = response
    }

    /**
     * A null url only hides the loader. No listener or controller is changed in that case.
     */
    fun setupVideoView(url: String?) {
        hideVideoLoader()
        if (url == null) return
        // Also clears a flag left set by the refresh path, whose queued restart was removed and so
        // never reset it.
        isErrorRecoveryInProgress = false
        // A new controller is made on each setup. The false argument leaves out its own
        // fast-forward and rewind buttons.
        mediaController = MediaController(context, false).also {
            it.setAnchorView(videoContainer)  // Attach to the video container
        }
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(Uri.parse(url))

        showVideoLoader()

        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener.
        videoView.setOnErrorListener { _, what, extra ->
            handleVideoError(what, extra)
            true
        }

        // Each control call goes straight to the VideoView. Seeking and pausing are always
        // allowed, and buffering is reported as 0.
        mediaController?.setMediaPlayer(object : MediaController.MediaPlayerControl {
            override fun start() = videoView.start()
            override fun pause() = videoView.pause()
            override fun getDuration(): Int = videoView.duration
            override fun getCurrentPosition(): Int = videoView.currentPosition
            override fun seekTo(pos: Int) = videoView.seekTo(pos)
            override fun isPlaying(): Boolean = videoView.isPlaying
            override fun getAudioSessionId(): Int = videoView.audioSessionId
            override fun canPause(): Boolean = true
            override fun canSeekBackward(): Boolean = true
            override fun canSeekForward(): Boolean = true
            override fun getBufferPercentage(): Int = 0
        })

        // Posted so it runs once the view is attached. The prepared listener hides the controller
        // again.
        videoView.post {
            mediaController!!.show(900000000)
        }

        videoView.requestFocus()

        // Prepare runs again after each error restart, on a new player, so the saved position and
        // the chosen speed are re-applied here.
        videoView.setOnPreparedListener { mp ->
            hideVideoLoader()
            // A width or height of 0, as for a stream without video, skips resizing.
            if (mp.videoWidth > 0 && mp.videoHeight > 0) {
                adjustVideoViewSize(mp.videoWidth, mp.videoHeight)
            }
            if (lastPlaybackPosition > 0) {
                videoView.seekTo(lastPlaybackPosition)
            }
            videoView.start()
            // Set after start because the speed is written to the player that now exists.
            setPlaybackSpeed(currentSpeed)
            mediaController?.hide()
            startPositionTimer()
        }

        // Stopping the timer here keeps the last sample taken before the end.
        videoView.setOnCompletionListener {
            stopPositionTimer()
        }

        speedButton.setOnClickListener { togglePlaybackSpeed() }
        forwardButton.setOnClickListener { videoView.seekTo(videoView.currentPosition + 10000) }
        backButton.setOnClickListener { videoView.seekTo(videoView.currentPosition - 10000) }
    }

    private fun handleVideoError(what: Int, extra: Int) {
        Log.e("VideoPlayerHelper", "Playback error: what=$what, extra=$extra")
        // Further errors during the one-second wait are only logged, so at most one restart is
        // queued.
        if (isErrorRecoveryInProgress) return
        stopPositionTimer()
        isErrorRecoveryInProgress = true
        restartHandler.postDelayed({
            isErrorRecoveryInProgress = false
            videoView.stopPlayback()
            videoView.setVideoURI(Uri.parse(response?.video?.fullPath ?: ""))
            videoView.start()
        }, 1000)
        // For these error codes the caller is asked for a fresh URL and the controller is
        // detached. The fresh URL sets the video up again, so the restart queued above, which
        // would load the failing path, is dropped.
        if (what == Int.MIN_VALUE || what == MediaPlayer.MEDIA_ERROR_UNKNOWN || extra == MediaPlayer.MEDIA_ERROR_IO) {
            restartHandler.removeCallbacksAndMessages(null)
            refreshUrl(response?.video?.refreshUrl ?: "")
            videoView.stopPlayback()
            videoView.setMediaController(null)
        }
        hideVideoLoader()
    }

    /**
     * Posts the first sample at once, then reposts itself every 3000 ms. Only a playing video
     * updates the saved position.
     */
    private fun startPositionTimer() {
        savePositionHandler = Handler(Looper.getMainLooper())
        savePositionRunnable = object : Runnable {
            override fun run() {
                if (videoView.isPlaying) {
                    lastPlaybackPosition = videoView.currentPosition
                    Log.d("VideoPlayerHelper", "Saved playback position: $lastPlaybackPosition")
                }
                savePositionHandler?.postDelayed(this, 3000)
            }
        }
        savePositionHandler?.post(savePositionRunnable!!)
    }

    private fun stopPositionTimer() {
        savePositionRunnable?.let { savePositionHandler?.removeCallbacks(it) }
        savePositionHandler = null
        savePositionRunnable = null
    }

    /**
     * Fits the view to the container width and keeps the aspect ratio. For example, a 1920x1080
     * video in a 1080-wide container gets 1080/1.777… = 607.5, stored as 607.
     */
    private fun adjustVideoViewSize(videoWidth: Int, videoHeight: Int) {
        val containerWidth = videoContainer.width
        val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
        val params = videoView.layoutParams
        params.width = containerWidth
        params.height = (containerWidth / videoRatio).toInt()
        videoView.layoutParams = params
    }

    /**
     * Stores the speed for later prepares, applies it now and shows it as, for example, "1.5x".
     */
    fun setVideoPlaybackSpeed(speed: Float) {
        currentSpeed = speed
        setPlaybackSpeed(speed)
        speedButton.text = "${currentSpeed}x"
    }

    fun getVideoPlaybackSpeed() : Float {
        return currentSpeed
    }

    private fun togglePlaybackSpeed() {
        // Cycles 1.0 → 1.5 → 2.0 → 1.0. Any other value, such as 1.25 set from outside, goes back
        // to 1.0.
        currentSpeed = when (currentSpeed) {
            1.0f -> 1.5f
            1.5f -> 2.0f
            else -> 1.0f
        }
        setPlaybackSpeed(currentSpeed)
        speedButton.text =  "${currentSpeed}x"
    }

    private fun setPlaybackSpeed(speed: Float) {
        try {
            // Reads VideoView's private player field by reflection. A missing field or null player
            // throws, which is logged, and the speed stays unchanged.
            val mMediaPlayerField = VideoView::class.java.getDeclaredField("mMediaPlayer")
            mMediaPlayerField.isAccessible = true
            val mediaPlayer = mMediaPlayerField.get(videoView) as MediaPlayer
            val playbackParams: PlaybackParams = mediaPlayer.playbackParams.setSpeed(speed)
            mediaPlayer.playbackParams = playbackParams
        } catch (e: Exception) {
            Log.e("VideoPlayerHelper", "Failed to set playback speed", e)
        }
    }

    private fun showVideoLoader() {
        videoLoader.visibility = View.VISIBLE
    }

    private fun hideVideoLoader() {
        videoLoader.visibility = View.GONE
    }

    /**
     * Takes effect on the next prepare, so it can be called before `setupVideoView` to resume
     * playback.
     */
    fun setLastPlaybackPosition(position: Int) {
        lastPlaybackPosition = position
    }

    fun getLastPlaybackPosition(): Int {
        return lastPlaybackPosition
    }

    /**
     * Stops the position timer and drops a queued error restart before playback, so no further
     * position samples are taken and nothing starts on the released view.
     */
    fun release() {
        stopPositionTimer()
        restartHandler.removeCallbacksAndMessages(null)
        videoView.stopPlayback()
    }
}
