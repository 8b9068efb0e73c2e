/*
 * Adapts a list of Exercise items to TaskCard rows for a RecyclerView, passing the items and the
 * click callback on to BaseRecyclerAdapter. Each view holder wraps a new TaskCard and, on bind,
 * fills it from the exercise and routes taps to the callback.
 */
package com.example.omega_android.screens.home.exercises

import android.view.ViewGroup
import com.example.omega_android.shared.views.TaskCard
import com.example.omega_android.shared.views.TitleType
import com.example.omega_android.utils.BaseRecyclerAdapter

class ExercisesViewAdapter(items: List<Exercise>, onClick: (Exercise) -> Unit,) : BaseRecyclerAdapter<Exercise>(items, onClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        val context = parent.context

        val taskCard = TaskCard(context)

        return ExerciseViewHolder(taskCard)
    }

    class ExerciseViewHolder(itemView: TaskCard) : BaseViewHolder<Exercise>(itemView) {
        override fun bind(item: Exercise, onClick: ((Exercise) -> Unit)?) {
            // Shows the subject name as the card's title and the exercise title as its text.
            this.taskCard.configure(
                title = item.subjectName,
                description = item.title,
                titleType = TitleType.NORMAL
            )
            // The listener is set on every bind and replaces the previous one, so a recycled card
            // reports its current item; a null onClick makes taps do nothing.
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        }
        /**
         * Refers to the same object as itemView but with the TaskCard type, so bind can call
         * configure without a cast.
         */
        var taskCard: TaskCard =  itemView
    }
}
