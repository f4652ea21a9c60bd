/*
 * Bundles a diary and a page type into one Parcelable. The setters return this so that calls can
 * chain, and the is* getters test the type against the four constants.
 */
package com.jalvazo.mooda.data.response

import android.os.Parcel
import android.os.Parcelable
import com.jalvazo.db.entity.MoodaDiary

/**
 * What EditMoodActivity opens: one diary and the page type (100 new, 200 edit, 300 view, 400
 * share).
 */
class EditMoodParameter() : Parcelable {
    /**
     * Never null: it starts as an empty MoodaDiary and is replaced only by setDiary or by the
     * parcel.
     */
    private var mDiary = MoodaDiary()
    var pageType = PAGE_ADD
        private set

    val diary: MoodaDiary get() = mDiary
    val isAdd get() = pageType == PAGE_ADD
    val isEdit get() = pageType == PAGE_EDIT
    val isScan get() = pageType == PAGE_SCAN
    val isShare get() = pageType == PAGE_SHARE

    constructor(parcel: Parcel) : this() {
        // A null diary in the parcel falls back to an empty one, which keeps diary non-null.
        mDiary = parcel.readParcelable(MoodaDiary::class.java.classLoader) ?: MoodaDiary()
        pageType = parcel.readInt()
    }

    fun setDiary(diary: MoodaDiary): EditMoodParameter {
        mDiary = diary
        return this
    }

    /**
     * Any int is accepted, and a value that matches none of the constants makes all four is*
     * getters false.
     */
    fun setPageType(type: Int): EditMoodParameter {
        pageType = type
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mDiary, flags)
        parcel.writeInt(pageType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EditMoodParameter> {
        const val PAGE_ADD = 100
        const val PAGE_EDIT = 200
        const val PAGE_SCAN = 300
        const val PAGE_SHARE = 400

        override fun createFromParcel(parcel: Parcel): EditMoodParameter = EditMoodParameter(parcel)

        override fun newArray(size: Int): Array<EditMoodParameter?> = arrayOfNulls(size)
    }
}
