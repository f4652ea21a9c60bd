/*
 * Carries the id of a newly chosen mood as a Parcelable, writing one long to the parcel and
 * reading it back through the secondary constructor that CREATOR calls.
 */
package com.jalvazo.mooda.data

import android.os.Parcel
import android.os.Parcelable

data class MoodChangedEvent(
    val newMoodaId: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(newMoodaId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoodChangedEvent> {
        override fun createFromParcel(parcel: Parcel): MoodChangedEvent {
            return MoodChangedEvent(parcel)
        }

        override fun newArray(size: Int): Array<MoodChangedEvent?> {
            return arrayOfNulls(size)
        }
    }
}
