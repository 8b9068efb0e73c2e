/*
 * Lists the enrollment tiers and parcels each one as its string value rather than its ordinal.
 */
package com.example.omega_android.screens.home

import android.os.Parcel
import android.os.Parcelable

/**
 * Each value equals its constant's name and is the key used for lookup when unparceling.
 */
enum class EnrollmentType(val value: String) : Parcelable {
    NONE("NONE"),
    BRONZE("BRONZE"),
    SILVER("SILVER"),
    GOLD("GOLD");

    // Implement the Parcelable interface
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the enum's string value to the Parcel
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    // The CREATOR object is required for the Parcelable interface
    companion object CREATOR : Parcelable.Creator<EnrollmentType> {
        /**
         * An unknown or null string decodes to NONE instead of throwing; for example, "GOLD"
         * decodes to GOLD and any unmatched text to NONE.
         */
        override fun createFromParcel(parcel: Parcel): EnrollmentType {
            // Read the string value from the Parcel
            val stringValue = parcel.readString()
            // Find the enum constant that matches the string value
            return EnrollmentType.entries.find { it.value == stringValue } ?: NONE
        }

        override fun newArray(size: Int): Array<EnrollmentType?> {
            return arrayOfNulls(size)
        }
    }
}
