/*
 * Binds a list of Banner items into carousel pages, each built as an ItemImageCarousel. One
 * ImageLoader per adapter is shared by every view holder. bind shows a placeholder drawable when a
 * banner has no image, and otherwise loads from the image's fullPath, passing refreshUrl or an
 * empty string.
 */
package com.example.omega_android.screens.home

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.utils.BaseRecyclerAdapter

// Adapter for image carousel
class ImageCarouselAdapter(
    images: List<Banner>,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    resourceViewModel: ResourceViewModel
) : BaseRecyclerAdapter<Banner>(images) {

    /**
     * Created once with the adapter's context and lifecycle, so every page loads through the same
     * loader.
     */
    val imageLoader = ImageLoader(context, lifecycleOwner, resourceViewModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemImageCarousel(parent.context))

    inner class ViewHolder(itemView: ItemImageCarousel) : BaseViewHolder<Banner>(itemView) {

        // Makes each page respond to touch and focus.
        init {
            itemView.isClickable = true
            itemView.isFocusable = true
        }

        private val imageView = itemView.imageView

        override fun bind(item: Banner, onClick: ((Banner) -> Unit)?) {
            if (item.image == null) imageView.setImageResource(R.drawable.img_placeholder)
            else imageLoader.loadImage(
                item.image.fullPath,
                item.image.refreshUrl ?: "",
                imageView
            )
        }
    }
}
