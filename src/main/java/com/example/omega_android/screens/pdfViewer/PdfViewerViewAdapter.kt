/*
 * Feeds a RecyclerView one row per PDF page. The constructor opens the file read-only into a
 * PdfRenderer, and each bind renders its page to a bitmap sized from the page, the screen density
 * and the parent's zoom factor. If opening fails, the error is printed, the renderer stays null
 * and the list shows no rows.
 */
package com.example.omega_android.screens.pdfViewer

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.shared.renderAndClose
import com.example.omega_android.shared.views.PinchToZoomRecyclerView
import java.io.File
import java.io.IOException

class PdfViewerViewAdapter(
    file: File
) : RecyclerView.Adapter<PdfViewerViewAdapter.PdfPageViewHolder>() {

    private var fileDescriptor: ParcelFileDescriptor? = null
    private var pdfRenderer: PdfRenderer? = null
    private var recyclerView: RecyclerView? = null

    init {
        try {
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            pdfRenderer = PdfRenderer(fileDescriptor!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    // A new adapter replaces this one for each document shown, so the renderer and its file
    // are closed here.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        pdfRenderer?.close()
        fileDescriptor?.close()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfPageViewHolder {
        val imageView = PdfViewerImageView(parent.context)
        return PdfPageViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: PdfPageViewHolder, position: Int) {
        pdfRenderer?.let { renderer ->
            val page = renderer.openPage(position)
            val densityDpi = holder.imageView.context.resources.displayMetrics.densityDpi.toFloat()
            val width = page.width
            val height = page.height
            // When the rows sit inside a PinchToZoomRecyclerView, its mScaleFactor enlarges the
            // bitmap; otherwise the scale is 1. A row being bound is not yet attached to it, so the
            // list is the one this adapter was attached to.
            val scaleFactor = (recyclerView as? PinchToZoomRecyclerView)?.mScaleFactor ?: 1f
            // page size is in points (1/72 inch); scale it by the screen density
            val density = densityDpi / 160
            // For example, a 612-point-wide page at 480 dpi and scale 1 gives 612 × 3 = 1836
            // pixels.
            val bitmapWidth = (width * scaleFactor * density).toInt()
            val bitmapHeight = (height * scaleFactor * density).toInt()
            val bitmap = page.renderAndClose(bitmapWidth, bitmapHeight)
            holder.imageView.setImageBitmap(bitmap)
        }
    }

    override fun getItemCount(): Int {
        // This is zero when the renderer could not be created.
        return pdfRenderer?.pageCount ?: 0
    }

    inner class PdfPageViewHolder(itemView: PdfViewerImageView) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.imageView
    }
}
