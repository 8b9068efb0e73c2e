/*
 * Shows a list of Course items as RecyclerView rows, each an EnrolledCourseItemView card built in
 * code rather than inflated from XML. The adapter builds one ImageLoader from the context,
 * lifecycle owner and resource view model it is given, and every view holder uses that same
 * instance. On each bind the holder fills the title, instructor and enrolment count, sets either
 * the thumbnail or a placeholder, sets the click handler, and sets the plan badge through the
 * card's setBadge.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.home.Course
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.utils.BaseRecyclerAdapter

class EnrolledCourseAdapter(
    items: List<Course>, context: Context,
    lifecycleOwner: LifecycleOwner,
    resourceViewModel: ResourceViewModel,
    private val courseOnClick: (Course) -> Unit
) :
    BaseRecyclerAdapter<Course>(items, courseOnClick) {

    /**
     * This is created once per adapter and shared by every row. The inner view holders reach it
     * through their link to the enclosing adapter.
     */
    val imageLoader = ImageLoader(context,lifecycleOwner,resourceViewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val context = parent.context
        // No XML layout is involved. The card builds its own child views and layout params in its
        // constructor, so a new view is ready to bind at once.
        val view = EnrolledCourseItemView(context)
        return CourseViewHolder(view)
    }

    /**
     * The holder is declared inner so bind can use the adapter's imageLoader and courseOnClick.
     * Its fields keep the card's child views so bind does not look them up again.
     */
    inner class CourseViewHolder(itemView: EnrolledCourseItemView) : BaseViewHolder<Course>(itemView) {
        val courseNameTextView: TextView = itemView.courseNameTextView
        val courseOwnerTextView: TextView = itemView.courseOwnerTextView
        val courseImageView: ImageView = itemView.courseImageView
        val enrolledCountTextView: TextView = itemView.enrolledCountTextView
        /**
         * This keeps the EnrolledCourseItemView type, which gives bind access to setBadge.
         */
        var view = itemView

        override fun bind(item: Course, onClick: ((Course) -> Unit)?) {
            // Both branches set the image. This matters because a recycled row still holds the
            // previous course's picture. When there is no thumbnail, the placeholder replaces it,
            // and when refreshUrl is null an empty string is passed.
            if (item.thumbnail != null){
                imageLoader.loadImage(item.thumbnail.fullPath, item.thumbnail.refreshUrl?:"",courseImageView)
            }
            else{
                courseImageView.setImageResource(R.drawable.img_placeholder)
            }
            courseNameTextView.text = item.title
            courseOwnerTextView.text = "By ${item.instructorFullName}"
            enrolledCountTextView.text = item.countOfEnrolledStudents.toString()
            // The listener is replaced on every bind, so a recycled row reports the course it
            // shows now.
            itemView.setOnClickListener {
                courseOnClick(item)
            }
            view.setBadge(item.enrollmentType)
        }
    }
}
