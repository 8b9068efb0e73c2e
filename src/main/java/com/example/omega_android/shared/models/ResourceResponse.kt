/*
 * Both name and image bytes are nullable, so callers must handle absence.
 */
package com.example.omega_android.shared.models

data class ResourceResponse(
    val name: String?,
    val image: ByteArray?
)
