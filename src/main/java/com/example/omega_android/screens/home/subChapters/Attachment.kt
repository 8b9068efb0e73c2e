/*
 * Holds one attachment's metadata and makes it Parcelable so it can travel in a Parcel. The parcel
 * constructor reads the six strings in the same order writeToParcel writes them. If one side is
 * reordered without the other, every later field shifts.
 */
package com.example.omega_android.screens.home.subChapters

import android.os.Parcel
import android.os.Parcelable

data class Attachment(
    val id: String,
    val title: String,
    val type: String,
    val originalName: String?,
    val fullPath: String,
    val refreshUrl: String?
): Parcelable {
    /**
     * If the parcel holds null for a non-null field, that field falls back to an empty string.
     * originalName and refreshUrl keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(originalName)
        parcel.writeString(fullPath)
        parcel.writeString(refreshUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }
}
