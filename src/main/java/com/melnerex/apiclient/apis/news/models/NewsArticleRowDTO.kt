/*
 * Carries one article row and makes it Parcelable: the constructor fields are written in
 * declaration order, then the category type as a Serializable. The parcel constructor reads them
 * back in exactly that order, and CREATOR lets Android rebuild rows from a Parcel. Equality and
 * hashing use only Id.
 */
package com.melnerex.apiclient.apis.news.models

import android.os.Parcel
import android.os.Parcelable

import com.melnerex.apiclient.apis.news.enums.NewsCategoryType

data class NewsArticleRowDTO(
    val Id: Long, val Title: String?, val CoverImgs: List<String>,
    val PublishTime: String?, val PublishTimeStr:String?,
    val AuthorName: String?, val AuthorHeaderImgUrl: String?, val ReadCount: Long, val CommentCount: Long
) : Parcelable {

    /**
     * Declared in the body, so data-class copy and toString leave it out, and it must be parcelled
     * on its own.
     */
    var type: NewsCategoryType? = null

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.createStringArrayList() ?: arrayListOf(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
    ) {
        // Read last because writeToParcel writes it last; a null or non-matching value leaves type
        // null.
        type = parcel.readSerializable() as? NewsCategoryType
    }

    // Rows are considered equal when their Id matches
    override fun equals(other: Any?): Boolean {
        return other != null && other is NewsArticleRowDTO && other.Id == Id
    }

    /**
     * Hashes only Id so it agrees with equals.
     */
    override fun hashCode(): Int = Id.hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(Id)
        parcel.writeString(Title)
        parcel.writeStringList(CoverImgs)
        parcel.writeString(PublishTime)
        parcel.writeString(PublishTimeStr)
        parcel.writeString(AuthorName)
        parcel.writeString(AuthorHeaderImgUrl)
        parcel.writeLong(ReadCount)
        parcel.writeLong(CommentCount)
        parcel.writeSerializable(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsArticleRowDTO> {
        override fun createFromParcel(parcel: Parcel): NewsArticleRowDTO {
            return NewsArticleRowDTO(parcel)
        }

        override fun newArray(size: Int): Array<NewsArticleRowDTO?> {
            return arrayOfNulls(size)
        }
    }


}
