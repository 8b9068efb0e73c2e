/*
 * Turns a list of Assignment items into TaskCard rows and hands the list and the click callback to
 * BaseRecyclerAdapter. Each view holder fills its card from one assignment and reports taps on it.
 */
package com.example.omega_android.screens.assignments

import android.view.ViewGroup
import com.example.omega_android.shared.views.TaskCard
import com.example.omega_android.shared.views.TitleType
import com.example.omega_android.utils.BaseRecyclerAdapter

class AssignmentViewAdapter(
    items: List<Assignment>,
    onClick: (Assignment) -> Unit
) : BaseRecyclerAdapter<Assignment>(items, onClick) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AssignmentViewHolder {
        val view = TaskCard(parent.context)

        return AssignmentViewHolder(view)
    }

    class AssignmentViewHolder(
        itemView: TaskCard,
    ) : BaseViewHolder<Assignment>(itemView) {
        var taskCard: TaskCard = itemView

        override fun bind(item: Assignment, onClick: ((Assignment) -> Unit)?) {
            // The subject name is the card title and the assignment title is its description; the
            // date is shown as day-month-year.
            taskCard.configure(
                title = item.subjectName,
                date = item.datetime,
                description = item.title,
                titleType = TitleType.NORMAL,
                dateFormat = "dd-MM-yyyy",
            )

            // Set on every bind so a recycled card reports its current item; a null callback makes
            // taps do nothing.
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        }
    }
}
