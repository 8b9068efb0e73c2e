/*
 * Turns a list of Attachment objects into PdfDetailsView rows. Each new holder wraps a fresh
 * PdfDetailsView, and binding copies the attachment title into its title view.
 */
package com.example.omega_android.screens.home.htmlPreview

import android.view.ViewGroup
import android.widget.TextView
import com.example.omega_android.screens.home.subChapters.Attachment
import com.example.omega_android.utils.BaseRecyclerAdapter

class PdfDetailsViewAdapter(items: List<Attachment>, onClick: (Attachment) -> Unit): BaseRecyclerAdapter<Attachment>(items, onClick) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfDetailsViewHolder {
        return PdfDetailsViewHolder(PdfDetailsView(parent.context))
    }

    class PdfDetailsViewHolder(itemView: PdfDetailsView): BaseViewHolder<Attachment>(itemView) {
        var titleTextView: TextView = itemView.pdfTitle
        override fun bind(item: Attachment, onClick: ((Attachment) -> Unit)?) {
            titleTextView.text = item.title

            // Every bind sets a new click listener, which replaces the old one, so a recycled row
            // reports the item it now shows.
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
        }
    }
}
