package com.example.omega_android.managers.imageLoader

import android.graphics.Bitmap

interface ImageLoadCallback {
    fun onImageLoaded(name: String, bitmap: Bitmap?)
}
