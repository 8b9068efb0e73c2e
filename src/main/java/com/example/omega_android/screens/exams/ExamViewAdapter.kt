/*
 * Adapts a list of exams to TaskCard rows, shows the same course name on every card, and reports
 * taps through the supplied callback.
 */
package com.example.omega_android.screens.exams

import android.view.ViewGroup
import com.example.omega_android.shared.views.TaskCard
import com.example.omega_android.shared.views.TitleType
import com.example.omega_android.utils.BaseRecyclerAdapter

class ExamViewAdapter(
    items: MutableList<Exam>,
    private val courseName: String,
    private val onClick: (Exam) -> Unit
) : BaseRecyclerAdapter<Exam>(items, onClick) {

    inner class ExamViewHolder(itemView: TaskCard) : BaseRecyclerAdapter.BaseViewHolder<Exam>(itemView) {
        private var taskCard = itemView
        override fun bind(item: Exam, onClick: ((Exam) -> Unit)?) {
            // The course name fills the badge and the publish year the date, read and shown as
            // "yyyy"; the exam title is the text.
            taskCard.configure(
                title = courseName,
                date = item.publishYear.toString(),
                description = item.title,
                titleType = TitleType.BADGE,
                comingFormat = "yyyy",
                dateFormat = "yyyy"
            )
            // Calls the adapter's own callback rather than the one passed to bind; each rebind
            // replaces the listener, so a recycled card reports its current exam.
            itemView.setOnClickListener { this@ExamViewAdapter.onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamViewHolder {
        // Every holder gets a new TaskCard; viewType is ignored because all rows share one layout.
        return ExamViewHolder(TaskCard(parent.context))
    }


}
