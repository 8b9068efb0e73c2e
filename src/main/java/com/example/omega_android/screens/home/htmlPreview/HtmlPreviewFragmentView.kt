/*
 * Builds the whole subchapter preview screen in code: a fixed toolbar over a pull-to-refresh area
 * whose single scrolling column holds a video player section and, below it, a WebView for the HTML
 * body. The init block creates every view, links ConstraintLayout constraints through generated
 * ids, then nests the views bottom-up. The controls and player go into the video section, the
 * video section and WebView go into one container, and that container goes into a NestedScrollView
 * inside the SwipeRefreshLayout. A full-screen loading overlay starts visible, and showLoadingView
 * and hideLoadingView swap it with the refresh area. hideVideo and the video loader methods change
 * only the video section, and every view is exposed as a property for the caller to fill and wire.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

/**
 * Every property is assigned in init, so the whole view tree exists as soon as the object is
 * constructed.
 */
class HtmlPreviewFragmentView(context: Context) : ConstraintLayout(context) {
    val toolbar: Toolbar
    val videoContainer: ConstraintLayout
    val videoView: VideoView
    val videoViewContainer: ConstraintLayout
    val videoLoadingMessage: TextView
    val videoControlsContainer: ConstraintLayout
    val backButton: ImageView
    val fullScreenButton: ImageView
    val speedButton: TextView
    val forwardButton: ImageView
    val webView: WebView
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView

    /**
     * A view must exist and have its generated id before another view's constraints refer to that
     * id, so the order of these steps matters.
     */
    init {
        this.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        setBackgroundColor(context.getColor(R.color.view_background))

        // The 56 dp height is the same value used as top padding on the refresh area and the
        // loading overlay, so their content starts just below this toolbar, which is drawn over
        // them.
        toolbar = CustomToolbar(context, "", true).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 56)
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
        }

        // Wraps its content height, so with the 220 dp player frame and the 40 dp controls row
        // stacked, the section is 260 dp tall.
        videoContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.black))
        }

        videoView = VideoView(context).apply {
            id = generateViewId()
            // Fixed 220 dp height, constrained on all four sides, so it fills its container
            // horizontally and sets that container's wrapped height.
            layoutParams = LayoutParams(MATCH_PARENT, dpToPx(context, 220)).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }

        videoViewContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.black))
            addView(videoView)
        }

        // Overlay text centered horizontally, 60 dp from the top of the video section. It is added
        // to videoContainer after the player and controls, so it draws above them, and only
        // showVideoLoader and hideVideoLoader change its visibility.
        videoLoadingMessage = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = dpToPx(context, 60)
            }
            text = "Loading video..."
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            includeFontPadding = false
            visibility = GONE
            setPaddingDp(context, 15, 5, 15, 5)
            background = getBorder(context, android.R.color.transparent, R.color.overlay, 0, dpToPx(context, 3))
        }

        // Row pinned below the player frame by topToBottom on videoViewContainer's id, which is
        // why videoViewContainer must be created first.
        videoControlsContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, dpToPx(context, 40)).apply {
                startToStart = PARENT_ID
                topToBottom = videoViewContainer.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.card_secondary))
        }

        // Pinned to the start edge with a 10 dp margin and centered vertically in the 40 dp row;
        // the 30 dp square minus 4 dp padding on each side leaves 22 dp for the icon.
        backButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(dpToPx(context, 30), dpToPx(context, 30)).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                bottomToBottom = PARENT_ID
                marginStart = dpToPx(context, 10)
            }
            setPaddingDp(context, 4, 4, 4, 4)
            background = getBorder(context, android.R.color.transparent, R.color.tag_secondary, 1, 10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.backward_10))
        }

        // Mirrors the back button on the end edge, with the same size, padding and 10 dp margin.
        fullScreenButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(dpToPx(context, 30), dpToPx(context, 30)).apply {
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
                marginEnd = dpToPx(context, 10)
            }
            setPaddingDp(context, 4, 4, 4, 4)
            background = getBorder(context, android.R.color.transparent, R.color.tag_secondary, 1, 10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.baseline_open_in_full_24))
        }

        // Created with only an id so that forwardButton's constraints can reference
        // speedButton.id; its layout and styling are applied after forwardButton exists, because
        // its own constraints need forwardButton.id in turn.
        speedButton = TextView(context).apply {
            id = generateViewId()
        }

        forwardButton = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(dpToPx(context, 30), dpToPx(context, 30)).apply {
                topToTop = PARENT_ID
                // Constrained between the back button's end and the speed button's start rather
                // than to a row edge, so its position depends on both neighbours.
                startToEnd = backButton.id
                endToStart = speedButton.id
                bottomToBottom = PARENT_ID
                marginEnd = dpToPx(context, 10)
            }
            setPaddingDp(context, 4, 4, 4, 4)
            background = getBorder(context, android.R.color.transparent, R.color.tag_secondary, 1, 10)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.forward_10))
        }

        // Finished here rather than at creation because its constraints reference fullScreenButton
        // and forwardButton, which both have ids by now.
        speedButton.apply {
            layoutParams = LayoutParams(dpToPx(context, 40), dpToPx(context, 30)).apply {
                topToTop = PARENT_ID
                startToEnd = forwardButton.id
                endToStart = fullScreenButton.id
                bottomToBottom = PARENT_ID
                marginEnd = dpToPx(context, 10)
            }
            setPaddingDp(context, 4, 4, 4, 4)
            background = getBorder(context, android.R.color.transparent, R.color.tag_secondary, 1, 10)
            text = "1x"
            textAlignment = TEXT_ALIGNMENT_CENTER
            includeFontPadding = false
            textSize = 16f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        // Constraints resolve only against siblings in the same ConstraintLayout, so all four
        // controls go into this one row.
        videoControlsContainer.addViews(backButton, forwardButton, speedButton, fullScreenButton)

        videoContainer.addViews(videoViewContainer, videoControlsContainer, videoLoadingMessage)

        // Sits below the whole video section with a 3 dp gap; its WRAP_CONTENT height lets it grow
        // to the page length, so the outer NestedScrollView handles the scrolling.
        webView = WebView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topToBottom = videoContainer.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
                topMargin = dpToPx(context, 3)
            }
            settings.apply {
                setSupportZoom(true)
                // Font size 20 applies to page text that does not set its own size.
                defaultFontSize = 20
            }
            // A plain WebViewClient makes link navigation load inside this WebView instead of
            // being handed to another app.
            webViewClient = WebViewClient()
        }

        // Kept local rather than as a property: NestedScrollView accepts only one direct child, so
        // the video section and the WebView are grouped here.
        val webViewContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            addViews(videoContainer, webView)
        }

        // Holds webViewContainer, so the video section scrolls away together with the HTML
        // content.
        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, 0).apply {
                startToStart = PARENT_ID
                topToBottom = toolbar.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            addView(webViewContainer)
        }

        // Placed below the toolbar by 56 dp of top padding rather than by constraints, since it is
        // a full-size child of this layout.
        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            id = generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context, start = 0, top = 56, end = 0, bottom = 0)

            addView(nestedScrollView)
        }

        // Starts visible, so the screen shows its loading state until hideLoadingView runs; it is
        // added after swipeRefreshLayout and draws above it.
        loadingView = LoadingView(context, "Loading subchapter...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            setPaddingDp(context, start = 0, top = 56, end = 0, bottom = 0)
            visibility = VISIBLE
        }

        // Add order sets drawing order: the refresh area at the bottom, the loading overlay over
        // it, and the toolbar last so it stays on top of both.
        addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    /**
     * Hides the player frame and its controls row, then replaces the WebView's layout params
     * outright. The new params keep just the top-to-top constraint, so the earlier placement below
     * videoContainer, the start, end and bottom constraints and the 3 dp margin no longer apply.
     */
    fun hideVideo() {
        // Hide the VideoView container and the controls under it
        videoViewContainer.visibility = GONE
        videoControlsContainer.visibility = GONE

        // Pin the WebView to the top of its parent
        webView.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
        }
    }

    /**
     * The two video loader methods only flip the overlay text's visibility and do not touch
     * playback.
     */
    fun showVideoLoader(){videoLoadingMessage.visibility = View.VISIBLE}

    fun hideVideoLoader(){videoLoadingMessage.visibility = GONE}

    /**
     * Shows the overlay and removes the refresh area from layout; hideLoadingView is the exact
     * inverse, so after either call only one of the two is visible.
     */
    fun showLoadingView(){
        loadingView.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = GONE
    }

    fun hideLoadingView(){
        loadingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }
}
