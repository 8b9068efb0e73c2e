package com.example.omega_android.managers.imageLoader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * Persistent bitmap cache. Each image is a plain file at the top level of cacheDir, named by the
 * hash of the image name (a URL), so logout's cache clearing removes it.
 */
class DiskCache private constructor(context: Context) {
    private val cacheDir: File = context.cacheDir

    private fun fileFor(name: String): File {
        val hash = MessageDigest.getInstance("SHA-256").digest(name.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(cacheDir, "img_$hash")
    }

    fun saveBitmap(name: String, bitmap: Bitmap) {
        try {
            // written whole to a temporary file first, so that a reader never decodes half an image
            val temp = File.createTempFile("img_", ".tmp", cacheDir)
            FileOutputStream(temp).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            if (!temp.renameTo(fileFor(name))) temp.delete()
        } catch (e: Exception) {
        }
    }

    fun loadBitmap(name: String): Bitmap? {
        val file = fileFor(name)
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    companion object {
        @Volatile
        private var instance: DiskCache? = null

        fun getInstance(context: Context): DiskCache {
            return instance ?: synchronized(this) {
                instance ?: DiskCache(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
