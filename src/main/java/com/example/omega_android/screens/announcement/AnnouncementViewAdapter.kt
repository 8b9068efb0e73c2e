/*
 * Adapts a list of Announcement items to RecyclerView rows, each drawn by an AnnouncementCard. The
 * items and click callback go to BaseRecyclerAdapter. This class creates a card per holder, and
 * each holder binds its item to the card and forwards taps to the callback.
 */
package com.example.omega_android.screens.announcement

import android.view.ViewGroup
import com.example.omega_android.shared.views.AnnouncementCard
import com.example.omega_android.utils.BaseRecyclerAdapter

class AnnouncementViewAdapter(
    items: List<Announcement>,
    onClick: (Announcement) -> Unit
) : BaseRecyclerAdapter<Announcement>(items, onClick) {

    /**
     * viewType is not used, so every holder gets the same kind of card, built fresh here.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AnnouncementViewHolder {
        val context = parent.context
        val card = AnnouncementCard(context)
        return AnnouncementViewHolder(card)
    }

    class AnnouncementViewHolder(
        itemView: AnnouncementCard
    ) : BaseViewHolder<Announcement>(itemView) {

        /**
         * Kept as AnnouncementCard so that configure can be called without casting itemView.
         */
        private val announcementCard = itemView

        override fun bind(
            item: Announcement,
            onClick: ((Announcement) -> Unit)?
        ) {
            // Announcements without a file use hasAttachment = false. Both branches parse datetime
            // with the pattern yyyy-MM-dd, such as 2024-03-15.
            if (item.file != null) {
                announcementCard.configure(
                    date = item.datetime,
                    description = item.title,
                    comingFormat = "yyyy-MM-dd"
                )
            } else {
                announcementCard.configure(
                    date = item.datetime,
                    description = item.title,
                    comingFormat = "yyyy-MM-dd",
                    hasAttachment = false
                )
            }
            // Set on every bind so a recycled card reports the item it currently shows. When
            // onClick is null, taps do nothing.
            itemView.setOnClickListener { onClick?.invoke(item) }
        }
    }
}
