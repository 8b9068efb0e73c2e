package com.example.omega_android.screens.pdfViewer

import android.os.Parcel
import android.os.Parcelable

/**
 * Arguments of PdfViewerFragment: justPdf shows the question file only; otherwise the answer
 * file is offered too. PdfViewModel is Parcelable so it can go into a Bundle.
 */
data class PdfViewModel(
    val justPdf: Boolean,
    val questionFileName: String,
    val questionUrl: String?,
    val questionRefreshUrl: String?,
    val answerFileName: String?,
    val answerUrl: String?,
    val answerRefreshUrl: String?,
    val answerUnlocked: Boolean
): Parcelable {
    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (justPdf) 1 else 0)
        parcel.writeString(questionFileName)
        parcel.writeString(questionUrl)
        parcel.writeString(questionRefreshUrl)
        parcel.writeString(answerFileName)
        parcel.writeString(answerUrl)
        parcel.writeString(answerRefreshUrl)
        parcel.writeByte(if (answerUnlocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PdfViewModel> {
        override fun createFromParcel(parcel: Parcel): PdfViewModel {
            return PdfViewModel(parcel)
        }

        override fun newArray(size: Int): Array<PdfViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
