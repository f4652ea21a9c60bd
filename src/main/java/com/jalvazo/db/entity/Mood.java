/*
 * Holds one Mood value (two long ids, four strings, four boolean flags, an order number, opType
 * and rowVersion) and lets it pass between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in the same order. No field is validated, and null strings go
 * through the Parcel as null.
 */
package com.jalvazo.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Mood implements Parcelable {
    private long id;
    private long groupId;
    private String title;
    private String note;
    private String remark;
    private String iconPath;
    private boolean isCustom;
    private boolean isSticker;
    private int orderNum;
    private boolean isDelete;
    private boolean isUpload;
    private int opType;
    private int rowVersion;

    /**
     * Delegates to the full constructor with opType and rowVersion set to 0.
     */
    public Mood(long id,
                long groupId,
                String title, String note, String remark, String iconPath, boolean isCustom,
                boolean isSticker, int orderNum, boolean isDelete, boolean isUpload) {
        this(id, groupId, title, note, remark, iconPath, isCustom, isSticker, orderNum, isDelete, isUpload, 0, 0);
    }

    public Mood(long id,
                long groupId,
                String title, String note, String remark, String iconPath, boolean isCustom,
                boolean isSticker, int orderNum, boolean isDelete, boolean isUpload, int opType, int rowVersion) {
        super();
        this.id = id;
        this.groupId = groupId;
        this.title = title;
        this.note = note;
        this.remark = remark;
        this.iconPath = iconPath;
        this.isCustom = isCustom;
        this.isSticker = isSticker;
        this.orderNum = orderNum;
        this.isDelete = isDelete;
        this.isUpload = isUpload;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public long getId() {
        return id;
    }

    public boolean getIsCustom() {
        return isCustom;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public boolean getIsSticker() {
        return isSticker;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public String getNote() {
        return note;
    }

    public int getOpType() {
        return opType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getRemark() {
        return remark;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupId(long id) {
        groupId = id;
    }

    public void setIconPath(String path) {
        iconPath = path;
    }

    public void setId(long value) {
        id = value;
    }

    public void setIsCustom(boolean b) {
        isCustom = b;
    }

    public void setIsDelete(boolean deleted) {
        isDelete = deleted;
    }

    public void setIsSticker(boolean sticker) {
        isSticker = sticker;
    }

    public void setIsUpload(boolean uploaded) {
        isUpload = uploaded;
    }

    public void setNote(String text) {
        note = text;
    }

    public void setOpType(int type) {
        opType = type;
    }

    public void setOrderNum(int num) {
        orderNum = num;
    }

    public void setRemark(String text) {
        remark = text;
    }

    public void setRowVersion(int version) {
        rowVersion = version;
    }

    public void setTitle(String text) {
        title = text;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Sets id to 0 explicitly, and all other fields keep Java defaults of null, false or 0.
     */
    public Mood() {
        this.id = 0L;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; one mismatch shifts every later
     * value. Any non-zero flag byte reads as true.
     */
    protected Mood(Parcel in) {
        this.id = 0L;
        this.id = in.readLong();
        this.groupId = in.readLong();
        this.title = in.readString();
        this.note = in.readString();
        this.remark = in.readString();
        this.iconPath = in.readString();
        this.isCustom = in.readByte() != 0 ? true : false;
        this.isSticker = in.readByte() != 0 ? true : false;
        this.orderNum = in.readInt();
        this.isDelete = in.readByte() != 0 ? true : false;
        this.isUpload = in.readByte() != 0 ? true : false;
        this.opType = in.readInt();
        this.rowVersion = in.readInt();
    }

    /**
     * Android finds this static field by name when it unparcels a Mood, and createFromParcel hands
     * off to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Mood> CREATOR = new Parcelable.Creator<Mood>() {
        public Mood createFromParcel(Parcel source) {
            return new Mood(source);
        }

        // Returns an array of the requested size with every slot null.
        public Mood[] newArray(int size) {
            return new Mood[size];
        }
    };

    /**
     * The write order is the read order in Mood(Parcel): two longs, four strings, two flag bytes,
     * an int, two flag bytes, then two ints. A new field must go at the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(groupId);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeString(remark);
        dest.writeString(iconPath);
        // Each flag is written as one byte, 1 for true and 0 for false, which the Parcel
        // constructor reads back as a test for non-zero.
        dest.writeByte(this.isCustom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSticker ? (byte) 1 : (byte) 0);
        dest.writeInt(orderNum);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        dest.writeInt(opType);
        dest.writeInt(rowVersion);
    }
}
