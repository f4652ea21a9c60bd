/*
 * Plain data holder for one mood_sticker row, built and read by MoodStickerDao through its
 * constructors, getters and setters; it holds no logic of its own.
 */
package com.jalvazo.db.entity;

public class MoodSticker {
    /**
     * Primary key; MoodStickerDao writes the SQLite row id back here after an insert.
     */
    private long id;

    /**
     * The only field that MoodStickerDao allows to be NULL in the table.
     */
    private String resName;

    private int storageType;

    /**
     * Stored as 1 or 0 by MoodStickerDao, as isDelete is.
     */
    private boolean isUpload;

    private int type;

    private int orderNum;

    private boolean isDelete;

    private int opType;
    private int rowVersion;

    /**
     * Delegates to the full constructor with opType and rowVersion both set to 0.
     */
    public MoodSticker(long id, String resName, int storageType, boolean isUpload, int type, int orderNum, boolean isDelete) {
        this(id, resName, storageType, isUpload, type, orderNum, isDelete, 0, 0);
    }

    /**
     * The argument order matches the column order, and MoodStickerDao's readEntity builds
     * instances through this constructor.
     */
    public MoodSticker(long id, String resName, int storageType, boolean isUpload,
            int type, int orderNum, boolean isDelete, int opType, int rowVersion) {
        this.id = id;
        this.resName = resName;
        this.storageType = storageType;
        this.isUpload = isUpload;
        this.type = type;
        this.orderNum = orderNum;
        this.isDelete = isDelete;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    /**
     * Sets id to 0L explicitly; every other field keeps its Java default of null, 0 or false.
     */
    public MoodSticker() {
        id = 0L;
    }
    public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getResName() {
        return this.resName;
    }
    public void setResName(String resName) {
        this.resName = resName;
    }
    public int getStorageType() {
        return this.storageType;
    }
    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }
    public boolean getIsUpload() {
        return this.isUpload;
    }
    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getOrderNum() {
        return this.orderNum;
    }
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
    public boolean getIsDelete() {
        return this.isDelete;
    }
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
    public int getOpType() {
        return this.opType;
    }
    public void setOpType(int opType) {
        this.opType = opType;
    }
    public int getRowVersion() {
        return this.rowVersion;
    }
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }
}
