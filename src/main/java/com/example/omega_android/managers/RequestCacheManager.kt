package com.example.omega_android.managers

import android.util.Log
import com.example.omega_android.shared.models.BaseResponse
import java.util.Collections
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

/// A class that caches the result of a request for a given amount of time.
/// If a request is already in progress for a given key,
/// the result of that request will be returned to all callers.
class RequestCacheManager private constructor() {
    companion object {
        val shared = RequestCacheManager()
    }

    /**
     * A null expiry means the item never expires.
     */
    data class CacheItem(val value: Any, val expiry: Long?)

    private val maxCacheSize = 50 // Define the maximum cache size
    /**
     * Access-ordered map, so reads move an entry to the end and storing a 51st key evicts the
     * least recently used one. Reads change it too, so every access goes through its lock.
     */
    private val cache = Collections.synchronizedMap(object : LinkedHashMap<String, CacheItem>(maxCacheSize, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CacheItem>?): Boolean {
            return size > maxCacheSize
        }
    })
    private val mutex = Mutex()

    /// Perform a request for a given key. If a request is already in progress for the given key,
    /// the result of that request will be returned to all callers.
    suspend fun <T : Any> perform(
        key: String,
        expiry: Long? = System.currentTimeMillis() + 5 * 60 * 1000, // Default 5 min expiry (in milliseconds)
        request: suspend () -> T
    ): T {
        // Check for cached result
        getCachedResult(key)?.let {
            Log.d("RequestCacheManager", "Cache hit for key: $key")
            // An expired entry is not removed here; it stays until it is evicted, overwritten or
            // removed.
            if (!isExpired(key)) {
                return it as T
            }
        }

        // Acquire lock to prevent multiple requests from being made
        mutex.withLock {
            Log.d("RequestCacheManager", "Performing request for key: $key")

            // Check cache again in case another thread finished the request
            getCachedResult(key)?.let {
                if (!isExpired(key)) {
                    return it as T
                }
                Log.d("RequestCacheManager", "Cache hit for key: $key")
            }

            // Perform the actual request
            val result = request()

            // Handle network failure
            if (result is BaseResponse.Success<*>) {
                store(key, result, expiry)
                return result as? T ?: throw Exception("Successful response contained no data")
            } else if (result is BaseResponse.Error) {
                Log.d("RequestCacheManager", "Request failed with error: ${result.msg}, not caching")
                throw Exception(result.msg ?: "Unknown error")
            } else if (result is Response<*> && !result.isSuccessful) {
                return result
            }

            // Store the result
            store(key, result, expiry)
            return result
        }
    }

    /// Store a result for a given key.
    private fun store(key: String, value: Any, expiry: Long?) {
        cache[key] = CacheItem(value, expiry)
        Log.d("RequestCacheManager", "Store result for key: $key")
    }

    /// Get a cached result for a given key.
    private fun getCachedResult(key: String): Any? {
        return cache[key]?.value
    }

    /// Check if a cached item has expired
    private fun isExpired(key: String): Boolean {
        // A missing key counts as expired, so the caller goes on to perform the request.
        val item = cache[key] ?: return true
        return item.expiry?.let { System.currentTimeMillis() > it } ?: false
    }

    /// Remove a cached result for a given key.
    fun remove(key: String) {
        cache.remove(key)
    }

    /// Clear all cached results.
    fun clear() {
        cache.clear()
    }
}
