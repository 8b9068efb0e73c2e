/*
 * Binds a list of Faq items to a RecyclerView through BaseRecyclerAdapter, creating one
 * FaqItemView per view holder and copying each item's question and answer into that card's labels.
 */
package com.example.omega_android.screens.home.faq

import android.view.ViewGroup
import android.widget.TextView
import com.example.omega_android.utils.BaseRecyclerAdapter

class FaqsViewAdapter(items: List<Faq>) : BaseRecyclerAdapter<Faq>(items) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val context = parent.context
        val itemView = FaqItemView(context)
        return FaqViewHolder(itemView)
    }
    class FaqViewHolder(itemView: FaqItemView) : BaseViewHolder<Faq>(itemView) {
        /**
         * Keeping the card's labels at creation time means bind only has to set text on recycled
         * cards.
         */
        val questionLabel: TextView = itemView.questionLabel
        val answerLabel: TextView = itemView.answerLabel

        override fun bind(item: Faq, onClick: ((Faq) -> Unit)?) {
            questionLabel.text = item.question
            answerLabel.text = item.answer
        }
    }
}
