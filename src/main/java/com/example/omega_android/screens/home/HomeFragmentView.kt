/*
 * Builds the home screen's whole view tree in code and exposes its parts as public vals so the
 * owning fragment can attach adapters, listeners and data. A 56dp toolbar sits on top of three
 * full-size layers: a pull-to-refresh scroll area, a loading view and a refresh-content view. Each
 * show/hide method leaves exactly one of those layers visible. Inside the scroll area, a
 * ConstraintLayout stacks an image carousel (with a dot indicator overlaid at its bottom), the
 * enrolled-courses section and the explore-courses section, each chained below the one before it.
 */
package com.example.omega_android.screens.home

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.screens.home.home_recycler_views.EnrolledCoursesSectionView
import com.example.omega_android.screens.home.home_recycler_views.ExploreCoursesSectionView
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.shared.views.RefreshContentView
import com.example.omega_android.utils.Constant
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import kotlin.math.min

class HomeFragmentView(context: Context) : FrameLayout(context) {
    val toolbar: Toolbar
    val imageRecyclerView: RecyclerView
    val dotsContainer: LinearLayout

    val enrolledCoursesSectionView: EnrolledCoursesSectionView
    val exploreCoursesSectionView: ExploreCoursesSectionView

    val homeContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    val swipeRefreshLayout: SwipeRefreshLayout
    val loadingView: LoadingView
    val refreshContentView: RefreshContentView

    init {
        // The height comes from the shorter side of the whole display, not this view, so it stays
        // the same in either orientation. For a 1080×2400 screen it is 1080 × FIXED_ASPECT_RATIO,
        // truncated by toInt().
        val imageHeight =
            (min(
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels
            ) * Constant.FIXED_ASPECT_RATIO).toInt()

        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        // The toolbar is 56dp tall and pinned to the top. The 56dp top padding on the three
        // content layers below matches this height so their content starts under it.
        toolbar = CustomToolbar(context = context, title = "Home", showBackIcon = false).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, context.dpToPx(56)).apply {
                gravity = Gravity.TOP
            }
            overflowIcon =
                ContextCompat.getDrawable(context, R.drawable.baseline_more_vert_24)
        }

        // The RelativeLayout lets the dots container overlap the carousel instead of being placed
        // after it. It is given the same imageHeight as the carousel.
        val imageRecyclerContainer = RelativeLayout(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, imageHeight).apply {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
            }
        }

        imageRecyclerView = RecyclerView(context).apply {
            id = generateViewId()
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, imageHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
        }

        dotsContainer = LinearLayout(context).apply {
            id = generateViewId()
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, context.dpToPx(20)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                bottomMargin = context.dpToPx(8)
            }

            setPaddingDp(context, 10, 6, 8, 4)

            // The raised z keeps the indicator drawn above the carousel's items.
            z = 30f
            background = getBorder(
                context = context,
                color = R.color.white,
                backgroundColor = R.color.overlay,
                width = 2,
                radius = 12
            )
        }

        imageRecyclerContainer.addViews(imageRecyclerView, dotsContainer)

        enrolledCoursesSectionView = EnrolledCoursesSectionView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                startToStart = PARENT_ID
                // Chaining each section to the bottom of the previous view sets the vertical
                // order. The margin of 18 is in pixels, since it is not passed through dpToPx.
                topToBottom = imageRecyclerContainer.id
                endToEnd = PARENT_ID

                topMargin = 18
            }
        }

        exploreCoursesSectionView = ExploreCoursesSectionView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                startToStart = PARENT_ID
                // When the enrolled section is GONE, ConstraintLayout collapses it to a point, so
                // this section moves up to sit just below the carousel.
                topToBottom = enrolledCoursesSectionView.id
                endToEnd = PARENT_ID

                topMargin = 18
            }
        }

        homeContainer = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }

        homeContainer.addViews(
            imageRecyclerContainer,
            enrolledCoursesSectionView,
            exploreCoursesSectionView
        )

        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Stretches homeContainer to at least the viewport height when the content is shorter
            // than the screen.
            isFillViewport = true
            addView(homeContainer)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Only the scrolling layer goes inside SwipeRefreshLayout, so pull-to-refresh works
            // only while the home content is shown.
            setPaddingDp(context, 0, 56, 0, 0)

            addView(nestedScrollView)
        }

        loadingView = LoadingView(context, "Loading home data...").apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setPaddingDp(context, 0, 56, 0, 0)
            // The loading view starts visible while the refresh layer keeps its default VISIBLE.
            // The loading view is drawn above it because it is added later, until one of the
            // methods below sets the state.
            visibility = VISIBLE
        }

        refreshContentView = RefreshContentView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setPaddingDp(context, 0, 56, 0, 0)
            visibility = GONE
        }

        // FrameLayout draws later children on top, so adding the toolbar last keeps it above all
        // three layers.
        addViews(swipeRefreshLayout, loadingView, refreshContentView, toolbar)
    }

    /**
     * Used while data is being fetched; it hides both the content and the retry view.
     */
    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        refreshContentView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        refreshContentView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the retry screen in place of both the content and the spinner.
     */
    fun showRefreshView() {
        loadingView.visibility = View.GONE
        refreshContentView.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    fun setDotsContainerVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space.
        dotsContainer.visibility = if (visibility) View.VISIBLE else View.GONE
    }

}
