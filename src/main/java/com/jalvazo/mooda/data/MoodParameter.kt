/*
 * Carries a diary id and a mood id between screens as a Parcelable, and 0 is the default for both.
 */
package com.jalvazo.mooda.data

import android.os.Parcel
import android.os.Parcelable

/** What ScanMoodDetailActivity opens on: the diary day to show first and, optionally, a mood. */
class MoodParameter() : Parcelable {
    var diaryId = 0L
    var moodId = 0L

    /**
     * Reads the two longs in the order writeToParcel writes them; changing the order on one side
     * mixes up the ids.
     */
    constructor(parcel: Parcel) : this() {
        diaryId = parcel.readLong()
        moodId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(diaryId)
        parcel.writeLong(moodId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MoodParameter> {
        override fun createFromParcel(parcel: Parcel): MoodParameter = MoodParameter(parcel)

        override fun newArray(size: Int): Array<MoodParameter?> = arrayOfNulls(size)
    }
}
