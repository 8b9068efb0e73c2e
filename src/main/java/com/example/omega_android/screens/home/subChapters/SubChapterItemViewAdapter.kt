/*
 * Turns SubChapter items into DataCard rows, and each holder wraps a new DataCard. Binding passes
 * the card the subchapter title, the getBorder result for the black and purple_600 colour
 * resources, and ImageSize.SMALL.
 */
package com.example.omega_android.screens.home.subChapters

import android.view.ViewGroup
import com.example.omega_android.R
import com.example.omega_android.shared.views.DataCard
import com.example.omega_android.shared.views.ImageSize
import com.example.omega_android.utils.BaseRecyclerAdapter
import com.example.omega_android.utils.getBorder

class SubChapterItemViewAdapter(items: List<SubChapter>, onClick: (SubChapter) -> Unit) :
    BaseRecyclerAdapter<SubChapter>(items, onClick) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubChapterItemViewHolder {
            return SubChapterItemViewHolder(DataCard(parent.context))
        }

    class SubChapterItemViewHolder(itemView: DataCard): BaseViewHolder<SubChapter>(itemView) {
        var dataCard: DataCard = itemView
        override fun bind(item: SubChapter, onClick: ((SubChapter) -> Unit)?) {
            dataCard.configure(item.title, getBorder(itemView.context, R.color.black, R.color.purple_600, 1, 0), ImageSize.SMALL)
            // The listener is replaced on every bind, so a recycled card reports the subchapter it
            // currently shows.
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        }
    }
}
