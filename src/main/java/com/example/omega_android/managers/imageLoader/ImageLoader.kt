package com.example.omega_android.managers.imageLoader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.example.omega_android.R
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.RefreshUrlModelResponse
import com.example.omega_android.shared.models.ResourceResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads images by name through three levels: memory map, disk cache, then a network fetch through
 * the view model. Results come back through the shared LiveData observers, not through return
 * values.
 */
class ImageLoader(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val resourceViewModel: ResourceViewModel
) {
    private val TAG = "ImageLoader"

    private val cacheDisk = DiskCache.getInstance(context)
    // Written on an IO thread and read on the main thread.
    private val cachedImages = ConcurrentHashMap<String, Bitmap>()
    private val callbacks = mutableMapOf<String, ImageLoadCallback>()
    private val requestedIds = mutableSetOf<String>()
    // Track which images have been attempted to refresh
    private val refreshAttempts = mutableMapOf<String, Boolean>()

    private val commonObserver = Observer<BaseResponse<ResourceResponse>> { response ->
        when (response) {
            is BaseResponse.Success -> {
                // If the resource has no name, the bitmap is not cached. Notifying with an empty
                // key then finds no callback.
                response.data?.let { resource ->
                    CoroutineScope(Dispatchers.IO).launch {
                        val image = resource.image
                        // Check if the byte array is null or empty
                        if (image == null || image.isEmpty()) {
                            Log.e(TAG, "Received null or empty image for ${resource.name}")
                            return@launch
                        }

                        // Attempt to decode the byte array into a Bitmap
                        val bitmap = BitmapFactory.decodeByteArray(
                            image, 0, image.size
                        ) ?: return@launch

                        // Cache the bitmap for quick access in future requests
                        resource.name?.let { cachedImages[it] = bitmap }
                        // Save the bitmap to disk cache for persistence
                        resource.name?.let { cacheDisk.saveBitmap(it, bitmap) }

                        // Switch to the main thread to notify callback
                        withContext(Dispatchers.Main) {
                            // The callback sets an ImageView, so it has to run on the main thread.
                            notifyImageLoaded(resource.name ?: "", bitmap)
                        }
                    }
                }
                // Remove the image from request tracking and refresh attempts
                response.data?.name?.let { requestedIds.remove(it) }
                response.data?.name?.let { refreshAttempts.remove(it) }
            }
            is BaseResponse.Error -> {
                if (!response.msg.isNullOrEmpty()) {
                    Log.e(TAG, "Error loading image: ${response.msg}")
                }
                handleImageLoadError(response)
            }
            else -> {}
        }
    }

    init {
        // Use a single observer for loading images from resources
        resourceViewModel.resourceResult.observe(lifecycleOwner, commonObserver)
        resourceViewModel.refreshUrlResult.observe(lifecycleOwner) { result ->
            handleRefreshUrlResult(result!!)
        }
    }

    /**
     * Lookup order is memory, then disk, then network. onDimensionsAvailable receives the bitmap's
     * pixel size whenever a bitmap is shown.
     */
    fun loadImage(
        id: String,
        name: String,
        imageView: ImageView,
        onDimensionsAvailable: ((width: Int, height: Int) -> Unit)? = null
    ) {
        // The tag records which name this view currently expects. Late results are matched against
        // it before they are applied.
        imageView.tag = "resource_image_$name"
        // The placeholder is set before any lookup, so a reused view does not keep showing its
        // previous image while the new one loads.
        imageView.setImageResource(R.drawable.img_placeholder)

        // First, try to get the image from memory cache
        cachedImages[name]?.let { cached ->
            imageView.setImageBitmap(cached)
            onDimensionsAvailable?.invoke(cached.width, cached.height)
            return
        }

        // If not found in memory, check disk cache asynchronously on IO thread
        CoroutineScope(Dispatchers.Main).launch {
            // Disk reads run on IO, and the ImageView is then updated back on Main.
            val cachedBitmap = withContext(Dispatchers.IO) {
                cacheDisk.loadBitmap(name)
            }
            if (cachedBitmap != null) {
                // Found in disk cache, update memory cache and display image
                cachedImages[name] = cachedBitmap
                imageView.setImageBitmap(cachedBitmap)
                onDimensionsAvailable?.invoke(cachedBitmap.width, cachedBitmap.height)
                return@launch  // Coroutine finished
            }

            // If not in cache, check if already requested
            if (requestedIds.contains(name)) return@launch

            requestedIds.add(name)
            // Mark that we haven't attempted a refresh yet
            refreshAttempts[name] = false

            // Register callback to handle loading completion
            callbacks[name] = object : ImageLoadCallback {
                override fun onImageLoaded(name: String, bitmap: Bitmap?) {
                    // The tag is checked because the view may have been given a different name
                    // since this request started. In that case the late bitmap is dropped.
                    if (imageView.tag == "resource_image_$name" && bitmap != null) {
                        imageView.setImageBitmap(bitmap)
                        onDimensionsAvailable?.invoke(bitmap.width, bitmap.height)
                    }
                    // Remove callback after execution
                    callbacks.remove(name)
                }
            }

            // Trigger network fetch for the image
            resourceViewModel.getResource(id, name)
        }
    }

    private fun handleImageLoadError(error: BaseResponse.Error) {
        // If failing with 403, the URL may have expired, so we attempt to refresh the URL
        if (error.msg == "403") {
            // The name is the key for the refresh flag. Without a name, no refresh is attempted.
            val name = (error.data as ResourceResponse).name ?: return

            // Check if we've already tried refreshing this image
            if (refreshAttempts[name] == true) {
                // Already tried refreshing once, don't retry again; a later load may request it anew
                requestedIds.remove(name)
                return
            }

            // Mark that we've attempted a refresh for this image
            refreshAttempts[name] = true

            resourceViewModel.refreshUrl(name)
        } else {
            Log.e(TAG, "Error loading image: ${error.msg}")
            // A later load of this image requests it again.
            (error.data as? ResourceResponse)?.name?.let { requestedIds.remove(it) }
        }
    }

    private fun handleRefreshUrlResult(result: BaseResponse<RefreshUrlModelResponse>) {
        when (result) {
            is BaseResponse.Success -> {
                // Once we have the new signed URL, attempt to fetch the resource again
                resourceViewModel.getResource(result.data?.fullUrl ?: "", result.data?.refreshUrl ?: "")
            }

            is BaseResponse.Error -> {
                Log.e(TAG, "Error refreshing URL: ${result.msg}")
                // The error carries the refresh URL, the image's name; a later load requests it again.
                (result.data as? String)?.let { requestedIds.remove(it) }
            }

            else -> {}
        }
    }

    /**
     * If no callback is registered for the name, the bitmap is only cached and nothing else
     * happens.
     */
    private fun notifyImageLoaded(name: String, bitmap: Bitmap) {
        callbacks[name]?.onImageLoaded(name, bitmap)
    }
}
