/*
 * Carries an upload result of type, url and error message, and implements Parcelable so Android
 * can pass it between components. The parcel constructor reads the three strings in the same order
 * writeToParcel writes them.
 */
package com.jalvazo.mooda.data

import android.os.Parcel
import android.os.Parcelable

data class UploadImgRes(
    val type: String,
    val url: String,
    val errMsg: String
) : Parcelable {
    /**
     * Reads in type, url, errMsg order to match writeToParcel; a null string read back throws a
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(errMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable creator through this companion, which is named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<UploadImgRes> {
        override fun createFromParcel(parcel: Parcel): UploadImgRes {
            return UploadImgRes(parcel)
        }

        override fun newArray(size: Int): Array<UploadImgRes?> {
            return arrayOfNulls(size)
        }
    }

}
