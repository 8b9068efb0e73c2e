/*
 * Describes a file with an id, optional title, type and original name, a path and an optional
 * refresh URL. It implements Parcelable by hand so it can travel inside Bundles.
 */
package com.example.omega_android.screens.home

import android.os.Parcel
import android.os.Parcelable

data class Media(
    val id: String,
    val title: String?,
    val type: String?,
    val originalName: String?,
    val fullPath: String,
    val refreshUrl: String?
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; a null id or fullPath becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(originalName)
        parcel.writeString(fullPath)
        parcel.writeString(refreshUrl)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this creator through the static CREATOR field when rebuilding a Media from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel) = Media(parcel)
        override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
    }
}
