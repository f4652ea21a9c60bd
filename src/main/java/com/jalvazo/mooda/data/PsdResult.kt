/*
 * Pairs an int psd type with a boolean result as a Parcelable, and the boolean travels as one byte
 * written after the int.
 */
package com.jalvazo.mooda.data

import android.os.Parcel
import android.os.Parcelable

data class PsdResult(val psdType: Int, val result: Boolean) : Parcelable {

    /**
     * Reads follow the write order of int then byte, and any nonzero byte comes back as true.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(psdType)
        parcel.writeByte(if (result) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PsdResult> {
        override fun createFromParcel(parcel: Parcel): PsdResult {
            return PsdResult(parcel)
        }

        override fun newArray(size: Int): Array<PsdResult?> {
            return arrayOfNulls(size)
        }
    }
}
