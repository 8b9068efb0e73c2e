/*
 * Renders diary entries as DiaryCard rows. It binds each entry's subject title, content and
 * whether it has an attachment, and forwards clicks only for entries with an attachment.
 */
package com.example.omega_android.screens.diary

import android.view.ViewGroup

import com.example.omega_android.shared.views.DiaryCard
import com.example.omega_android.utils.BaseRecyclerAdapter

class DiaryViewAdapter(items: List<Diary>, onClick: ((Diary) -> Unit)) :
    BaseRecyclerAdapter<Diary>(
        items, onClick
    ) {
    class DiaryViewHolder(itemView: DiaryCard) :
        BaseViewHolder<Diary>(itemView) {
        var diaryCard: DiaryCard = itemView

        override fun bind(item: Diary, onClick: ((Diary) -> Unit)?) {
            diaryCard.configure(
                item.subject.title,
                item.content,
                item.attachment != null,
            )

            // Only entries with an attachment react to clicks
            itemView.setOnClickListener {
                if (onClick != null && item.attachment != null) {
                    onClick(item)
                }
            }
        }
    }

    /**
     * viewType is ignored, so every row gets the same fresh DiaryCard.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryViewHolder {
        val context = parent.context
        return DiaryViewHolder(
            DiaryCard(context)
        )
    }
}
