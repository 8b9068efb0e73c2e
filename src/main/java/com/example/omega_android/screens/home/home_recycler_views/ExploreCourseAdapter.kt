/*
 * Binds a list of Course items to ExploreCourseView cards for a RecyclerView, one card per course.
 * onCreateViewHolder builds a bare card and wraps it in CourseViewHolder, which caches the card's
 * child views. onBindViewHolder then fills those views from items[position], loads the thumbnail
 * through the shared imageLoader, and wires a tap on the whole card to enrollOnClick. The enroll
 * label and the pill colours come from the course's enrollmentType.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.services.resource.ResourceViewModel

class ExploreCourseAdapter(
    private val items: List<Course>,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    resourceViewModel: ResourceViewModel,
    private val enrollOnClick: (Course) -> Unit
) : RecyclerView.Adapter<ExploreCourseAdapter.CourseViewHolder>() {

    /**
     * One loader serves every card this adapter binds. It is built from the constructor's context,
     * lifecycle owner and view model.
     */
    val imageLoader = ImageLoader(context, lifecycleOwner, resourceViewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val context: Context = parent.context
        val view = ExploreCourseView(context)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = items[position]

        // A missing refreshUrl is passed on as an empty string. Without a thumbnail the
        // placeholder is set explicitly, so a recycled card never keeps another course's image.
        if (course.thumbnail != null) {
            imageLoader.loadImage(course.thumbnail.fullPath, course.thumbnail.refreshUrl ?: "", holder.courseImageView)
        } else {
            holder.courseImageView.setImageResource(com.example.omega_android.R.drawable.img_placeholder)
        }

        holder.courseNameTextView.text = course.title
        holder.courseOwnerTextView.text = "By ${course.instructorFullName}"

        // Any enrollment type other than NONE, for example BRONZE, shows Requested. NONE shows
        // Enroll.
        if (course.enrollmentType != EnrollmentType.NONE){
            holder.enrollTextView.text = "Requested"
            holder.enrollSection.setBackgroundColor(holder.itemView.context.getColor(android.R.color.holo_green_dark))
        }
        else{
            holder.enrollTextView.text = "Enroll"
        }

        // The listener is replaced on every bind, so a recycled card reports the course it now
        // shows, not the one it held before.
        holder.view.setOnClickListener{
            enrollOnClick(course)
        }

        // Runs after the label and background steps above. It redraws enrollSection's background
        // and recolours the label and arrow from enrollmentType, so its colours are the ones the
        // card ends with.
        holder.view.setBadge(course.enrollmentType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds typed references to the card's children so binding reads them as plain fields instead
     * of searching the view tree.
     */
    inner class CourseViewHolder(itemView: ExploreCourseView) : RecyclerView.ViewHolder(itemView) {
        val courseNameTextView: TextView = itemView.courseNameTextView
        val courseOwnerTextView: TextView = itemView.courseOwnerTextView
        val courseImageView: ImageView = itemView.courseImageView
        val enrollSection: ConstraintLayout = itemView.enrollSection
        val enrollTextView: TextView = itemView.enrollTextView
        val view: ExploreCourseView = itemView
    }
}
