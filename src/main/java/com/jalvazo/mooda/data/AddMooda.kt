/*
 * Wraps one mood id so it can be passed between Android components as a Parcelable; the parcel
 * constructor reads back exactly the single long that writeToParcel writes.
 */
package com.jalvazo.mooda.data

import android.os.Parcel
import android.os.Parcelable

data class AddMooda(
    val moodid: Long,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(moodid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddMooda> {
        override fun createFromParcel(parcel: Parcel): AddMooda {
            return AddMooda(parcel)
        }

        override fun newArray(size: Int): Array<AddMooda?> {
            return arrayOfNulls(size)
        }
    }

}
