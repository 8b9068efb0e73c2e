/*
 * Carries one course's summary data and lets it pass between Android components as a Parcelable.
 * The secondary constructor reads fields in exactly the order writeToParcel writes them. The
 * companion CREATOR is how the platform rebuilds instances from a parcel.
 */
package com.example.omega_android.screens.home

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.example.omega_android.screens.home.subChapters.Attachment

data class Course(
    val id: String,
    val title: String,
    val thumbnail: Media?,
    val instructorFullName: String,
    val countOfEnrolledStudents: Int,
    val enrollmentType: EnrollmentType,
    val guide: Attachment?,
    val book: Attachment?
):Parcelable {
    /**
     * Null strings read back as empty strings. A missing thumbnail comes back as a Media with
     * empty fields rather than null, so thumbnail is never null after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable(Media::class.java.classLoader, Media::class.java)
                ?: Media("", null, null, null, "", null)
        } else {
            parcel.readParcelable<Media>(Media::class.java.classLoader)
                ?: Media("", null, null, null, "", null)
        },
        parcel.readString() ?: "",
        parcel.readInt(),
        if (Build.VERSION.SDK_INT >= 33) {
            // A missing enrollment type falls back to NONE, while guide and book stay null when
            // absent.
            parcel.readParcelable<EnrollmentType>(EnrollmentType::class.java.classLoader)
                ?: EnrollmentType.NONE
        } else {
            parcel.readParcelable<EnrollmentType>(EnrollmentType::class.java.classLoader)
                ?: EnrollmentType.NONE
        },
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable<Attachment>(Attachment::class.java.classLoader)
        } else {
            parcel.readParcelable<Attachment>(Attachment::class.java.classLoader)
        },
        if (Build.VERSION.SDK_INT >= 33) {
            parcel.readParcelable<Attachment>(Attachment::class.java.classLoader)
        } else {
            parcel.readParcelable<Attachment>(Attachment::class.java.classLoader)
        },
    )

    /**
     * Write order must stay identical to the read order in the parcel constructor, because Parcel
     * fields carry no names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeString(instructorFullName)
        parcel.writeInt(countOfEnrolledStudents)
        parcel.writeParcelable(enrollmentType, flags)
        parcel.writeParcelable(guide, flags)
        parcel.writeParcelable(book, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Course> {
        override fun createFromParcel(parcel: Parcel): Course {
            return Course(parcel)
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }
}
