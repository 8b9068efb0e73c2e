/*
 * Lists subjects vertically, each row an ExploreCourseItemView whose inner RecyclerView scrolls
 * that subject's courses horizontally. Binding a row sets the subject's name and icon. It then
 * installs a new LinearLayoutManager and a new ExploreCourseAdapter over item.courses, passing
 * along the same context, lifecycle owner, view model and enrollOnClick, so a tap on any course in
 * any row reaches the same callback.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.Subject
import com.example.omega_android.services.resource.ResourceViewModel

class ExploreCoursesSectionAdapter(
    private val items: List<Subject>,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val resourceViewModel: ResourceViewModel,
    private val enrollOnClick: (Course) -> Unit
) : RecyclerView.Adapter<ExploreCoursesSectionAdapter.ExploreCourseViewHolder>() {

    /**
     * Loads subject icons only. Each inner ExploreCourseAdapter builds its own loader for course
     * thumbnails.
     */
    val imageLoader = ImageLoader(context, lifecycleOwner, resourceViewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreCourseViewHolder {
        val context = parent.context
        val view = ExploreCourseItemView(context)
        return ExploreCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExploreCourseViewHolder, position: Int) {
        val item = items[position]

        holder.subjectNameTextView.text = item.name

        // Uses the same thumbnail rule as the course cards: a null refreshUrl becomes an empty
        // string, and a missing thumbnail gets the placeholder.
        if(item.thumbnail != null){
            imageLoader.loadImage(item.thumbnail.fullPath, item.thumbnail.refreshUrl ?: "", holder.subjectImageView)
        }
        else {
            holder.subjectImageView.setImageResource(R.drawable.img_placeholder)
        }

        // Both the layout manager and the adapter are created on every bind, so a recycled row
        // never shows the previous subject's courses.
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        val adapter = ExploreCourseAdapter(item.courses, context, lifecycleOwner, resourceViewModel, enrollOnClick)
        holder.recyclerView.adapter = adapter
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Exposes the row's icon, name and list under holder-side names. subjectImageView is the row's
     * subjectIcon.
     */
    inner class ExploreCourseViewHolder(itemView: ExploreCourseItemView) : RecyclerView.ViewHolder(itemView) {
        val subjectNameTextView: TextView = itemView.subjectName
        val subjectImageView: ImageView = itemView.subjectIcon
        val recyclerView: RecyclerView = itemView.recyclerView
    }
}
