/*
 * Renders a PDF page into a new bitmap of the given size and closes the page afterwards through
 * `use`. The bitmap is cleared to white before rendering, and the height defaults to the width, so
 * one size argument gives a square image.
 */
package com.example.omega_android.shared

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer

fun PdfRenderer.Page.renderAndClose(width: Int, height: Int = width): Bitmap = use {
    createBitmap(this, width, height).also { bitmap ->
        render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
    }
}

private fun createBitmap(page: PdfRenderer.Page, bitmapWidth: Int, bitmapHeight: Int): Bitmap {
    return Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888).apply {
        Canvas(this).drawColor(Color.WHITE)
        page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
    }
}
