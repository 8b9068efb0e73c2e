/*
 * Builds the "Enrolled Courses" home section in code: a title, a thin divider, then either the
 * course RecyclerView or an empty-result message in the same slot, then a closing divider. The
 * list and the empty view both start GONE, so neither appears until the owner calls isEmptyResult.
 * That method shows one of the two and moves the closing divider below whichever is visible. The
 * recyclerView is public so the owner can attach an adapter, such as EnrolledCourseAdapter.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.omega_android.R
import com.example.omega_android.shared.views.EmptyResultView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class EnrolledCoursesSectionView(context: Context) : ConstraintLayout(context) {

    val recyclerView: RecyclerView
    val emptyResultView: EmptyResultView
    private val enrolledCoursesText: TextView
    private val titleSplitter: View
    private val bodySplitter: View

    init {
        // The section fills its parent's width and is as tall as its content.
        this.layoutParams= ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        enrolledCoursesText = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(5)
                marginStart = context.dpToPx(12)
            }
            // This text is fixed in code, not taken from string resources.
            text = "Enrolled Courses"
            textSize = 22f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            setTextColor(context.getColor(R.color.dark_color))
        }

        titleSplitter = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2
            ).apply {
                topToBottom =  enrolledCoursesText.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(5)
                marginStart = context.dpToPx(12)
                marginEnd = context.dpToPx(0)

            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light))
        }

        recyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // Fill the width of its parent
                ViewGroup.LayoutParams.WRAP_CONTENT  // Adjust the height as needed
            ).apply {
                // The list and the empty view are both anchored under titleSplitter, so they share
                // one slot. Only one is made visible at a time.
                topToBottom =  titleSplitter.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(0)
                marginStart = context.dpToPx(5)
                marginEnd =  context.dpToPx(5)
            }
            // The list starts hidden. ConstraintLayout treats a gone view as a collapsed point, so
            // the closing divider first sits just under the title divider.
            this.visibility = View.GONE

        }


        // The title and message passed here are fixed, and the view starts hidden like the list.
        emptyResultView = EmptyResultView(context, "No Courses Enrolled" , "Enroll in course then check later.")
            .apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom =  titleSplitter.id
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = context.dpToPx(7)
                }
                this.visibility = View.GONE
            }

        bodySplitter = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2
            ).apply {
                // This is the initial anchor. isEmptyResult replaces it depending on which view is
                // shown.
                topToBottom =  recyclerView.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(5)
                marginStart = context.dpToPx(20)
                marginEnd = context.dpToPx(20)

            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light))
        }

        // All five views must share this parent for their id-based constraints to resolve.
        addViews(enrolledCoursesText,titleSplitter,recyclerView,emptyResultView, bodySplitter)
    }

    /**
     * This should be called once the list contents are known, and again whenever they change
     * between empty and non-empty. Until the first call, both the list and the empty view stay
     * hidden.
     */
    fun isEmptyResult(isEmpty: Boolean){
        //Empty view.
        if (isEmpty){
            recyclerView.visibility = View.GONE
            emptyResultView.visibility = View.VISIBLE
            bodySplitter.apply {
                // Only the top anchor moves, to emptyResultView; the 2 px height, the side
                // constraints and the margins set in init stay.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToBottom =  emptyResultView.id
                }
            }
        }
        else //Recycler view
        {
            recyclerView.visibility = View.VISIBLE
            emptyResultView.visibility = View.GONE

            bodySplitter.apply {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The same change happens here, but the divider is anchored under the visible
                    // list instead.
                    topToBottom =  recyclerView.id
                }
            }
        }
    }
}
