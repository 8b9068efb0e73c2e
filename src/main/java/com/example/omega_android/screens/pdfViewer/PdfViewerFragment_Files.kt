/*
 * Stores a PDF stream under the app's private files directory and finds it again by name; both
 * functions build the same path.
 */
package com.example.omega_android.screens.pdfViewer

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun PdfViewerFragment.saveFile(context: Context, inputStream: InputStream, fileName: String): File {
    val file = File(context.filesDir, fileName)

    // A file that is already present wins, so the stream is closed unread.
    if (file.exists()) {
        inputStream.close()
        return file
    }

    inputStream.use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }

    return file
}

fun PdfViewerFragment.getPdfIfExists(context: Context, fileName: String): File? {
    val file = File(context.filesDir, fileName)
    return if (file.exists()) {
        file
    } else {
        null
    }
}
