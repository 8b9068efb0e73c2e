/*
 * A RecyclerView adapter base over a fixed list. Subclasses create the view holders, and binding
 * passes each item and the optional click callback to the holder's bind.
 */
package com.example.omega_android.utils

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(
    private var items: List<T>,
    private val onItemClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder<T>>() {

    /**
     * Holders get the callback itself rather than a wrapped listener, so each holder decides which
     * view triggers it.
     */
    abstract class BaseViewHolder<T>(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T, onClick: ((T) -> Unit)?)
    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T>

    /**
     * position is expected to lie within items. The adapter has no way to replace the list, so the
     * item count stays fixed for its lifetime.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(items[position], onItemClick)
    }

    override fun getItemCount(): Int = items.size
}
