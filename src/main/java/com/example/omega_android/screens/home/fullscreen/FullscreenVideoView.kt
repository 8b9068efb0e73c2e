/*
 * Builds, entirely in code, a full-screen video player screen: a black area holding the video, a
 * 40dp control bar along the bottom, and a hidden "Loading video..." label. All child views are
 * created in init, each with a generated id so sibling constraints can refer to it, and are then
 * nested as root → videoContainer → (video area, control bar, label). The class only builds and
 * positions views; it sets no listeners and starts no playback, leaving the public view fields for
 * a caller to wire up. showVideoLoader and hideVideoLoader only toggle the label's visibility.
 */
package com.example.omega_android.screens.home.fullscreen

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class FullscreenVideoView(context: Context) : ConstraintLayout(context) {

    /**
     * Outer black layer filling the root; every other view ends up inside it.
     */
    val videoContainer: ConstraintLayout
    val videoView: VideoView
    val videoViewContainer: ConstraintLayout
    val videoLoadingMessage: TextView
    val videoControlsContainer: ConstraintLayout
    val backButton: ImageView
    val fullScreenButton: ImageView
    val speedButton: TextView
    val forwardButton: ImageView

    /**
     * Every id comes from generateViewId; constraint fields such as topToBottom and startToEnd
     * refer to sibling ids and could not resolve without them.
     */
    init {
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        videoContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            setBackgroundColor(ContextCompat.getColor(context,R.color.black))
        }

        // Height 0 means match-constraints: with top and bottom tied to the parent, the video
        // stretches to the full height of videoViewContainer.
        videoView = VideoView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT,0).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }

        // Holds only the VideoView, so the video's height follows this container's height rather
        // than the root's.
        videoViewContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                topToTop= PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomMargin = context.dpToPx(40)
            }
            setBackgroundColor(ContextCompat.getColor(context,R.color.black))
            addView(videoView)
        }

        // Centred horizontally 60dp below the top. It starts GONE, so it takes no space until
        // showVideoLoader is called.
        videoLoadingMessage = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = context.dpToPx(60)
            }
            text = "Loading video..."
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium )
            textSize = 16f
            setTextColor(ContextCompat.getColor(context,R.color.white))
            includeFontPadding = false
            visibility = GONE
            setPaddingDp(context, 15, 5,15,5)
            background = getBorder(context,android.R.color.transparent, R.color.overlay,0,context.dpToPx(3))

        }

        // Fixed 40dp bar; it is constrained below the video area and to the parent's bottom edge.
        videoControlsContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, context.dpToPx(40)).apply {
                startToStart = PARENT_ID
                topToBottom = videoViewContainer.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.card_secondary))
        }

        // Pinned to the bar's start edge with a 10dp margin. The four 30dp buttons share the same
        // 4dp padding and getBorder background.
        backButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(context.dpToPx(30), context.dpToPx(30))
            .apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                bottomToBottom = PARENT_ID
                marginStart = context.dpToPx(10)
            }
            setPaddingDp(context, 4, 4,4,4)
            background = getBorder(context,android.R.color.transparent,R.color.tag_secondary,1,10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.backward_10))
        }

        // Pinned to the bar's end edge, mirroring backButton.
        fullScreenButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(context.dpToPx(30), context.dpToPx(30)).apply {
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
                marginEnd = context.dpToPx(10)
            }
            setPaddingDp(context, 4, 4,4,4)
            background = getBorder(context,android.R.color.transparent,R.color.tag_secondary,1,10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.baseline_open_in_full_24))
        }

        // Created before the forward button so its id can be used as a constraint target
        speedButton = TextView(context).apply {
            id = generateViewId()
        }
        // Tied to backButton on its start side and speedButton on its end side; speedButton links
        // back to it, so the two form a chain spread between backButton and fullScreenButton.
        forwardButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(context.dpToPx(30), context.dpToPx(30)).apply {
                topToTop = PARENT_ID
                startToEnd = backButton.id
                endToStart = speedButton.id
                bottomToBottom = PARENT_ID
                marginEnd = context.dpToPx(10)
            }
            setPaddingDp(context, 4, 4,4,4)
            background = getBorder(context,android.R.color.transparent,R.color.tag_secondary,1,10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.forward_10))
        }
        // Layout params are set only now because they refer to forwardButton.id, which exists only
        // after forwardButton is built.
        speedButton.apply {
            // Wider (40dp) than the 30dp icon buttons so the text label fits.
            layoutParams = LayoutParams(context.dpToPx(40),context.dpToPx(30)).apply {
                topToTop = PARENT_ID
                startToEnd = forwardButton.id
                endToStart = fullScreenButton.id
                bottomToBottom = PARENT_ID
                marginEnd= context.dpToPx(10)
            }
            setPaddingDp(context,4, 4,4, 4)
            background = getBorder(context,android.R.color.transparent,R.color.tag_secondary,1,10)
            // Initial speed label; nothing in this class changes it.
            text = "1x"
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            includeFontPadding = false
            textSize = 16f
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium )
            setTextColor(ContextCompat.getColor(context,R.color.white))
        }

        // Only the order of views in the bar is set here; their positions come from the
        // constraints set above.
        videoControlsContainer.addViews(backButton,forwardButton ,speedButton,fullScreenButton)
        // The label is added last, so it draws on top of the video area and the control bar.
        videoContainer.addViews(videoViewContainer, videoControlsContainer, videoLoadingMessage)

        addViews(videoContainer)
    }

    /**
     * VISIBLE vs GONE: GONE hides the label and removes it from layout, so nothing shifts when it
     * appears because it is positioned only against the parent.
     */
    fun showVideoLoader() { videoLoadingMessage.visibility = VISIBLE }
    fun hideVideoLoader() { videoLoadingMessage.visibility = GONE }

}
