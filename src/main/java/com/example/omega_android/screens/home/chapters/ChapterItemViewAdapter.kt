/*
 * Shows chapters as DataCard rows in a RecyclerView through BaseRecyclerAdapter. A single
 * ImageLoader, built from the constructor's context, lifecycle owner and view model, is shared by
 * all view holders. Each bind sets the title and a fixed placeholder drawable, then asks that
 * loader to fetch the chapter's thumbnail into the card's image view. Taps are passed to the
 * constructor's onClick.
 */
package com.example.omega_android.screens.home.chapters

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.views.DataCard
import com.example.omega_android.shared.views.ImageSize
import com.example.omega_android.utils.BaseRecyclerAdapter
import com.google.android.material.imageview.ShapeableImageView

class ChapterItemViewAdapter(
    items: List<Chapter>,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    resourceViewModel: ResourceViewModel,
    private val onClick: (Chapter) -> Unit,
) : BaseRecyclerAdapter<Chapter>(items, onClick) {

    val imageLoader = ImageLoader(context, lifecycleOwner, resourceViewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterItemViewHolder {
        val view = DataCard(parent.context)
        return ChapterItemViewHolder(view)
    }

    inner class ChapterItemViewHolder(itemView: DataCard) :
        BaseViewHolder<Chapter>(itemView) {

        var dataCard: DataCard = itemView
        var imageView: ShapeableImageView = itemView.imageView

        override fun bind(item: Chapter, onClick: ((Chapter) -> Unit)?) {
            dataCard.configure(
                item.title,
                ContextCompat.getDrawable(itemView.context, R.drawable.math),
                ImageSize.BIG
            )
            // A null thumbnail skips loading and leaves the placeholder that configure just set. A
            // null refreshUrl is passed on as an empty string.
            item.thumbnail?.let { thumbnail ->
                imageLoader.loadImage(thumbnail.fullPath, thumbnail.refreshUrl.orEmpty(), imageView)
            }
            itemView.setOnClickListener {
                // The qualifier calls the adapter's own onClick property, which is the same
                // function handed to the base class.
                this@ChapterItemViewAdapter.onClick(item)
            }
        }
    }
}
