/*
 * Holds one memo record as a plain serializable data object with seventeen values. Every value can
 * be reached both as a public field and through a matching getter and setter pair. The full
 * constructor takes the values in the same order the fields are declared, while the empty
 * constructor leaves them at Java defaults for callers that fill them one by one. No method
 * validates, converts or derives anything, so times, hash, status and attributes are kept as raw
 * strings exactly as given.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "Memo".
 */
public class Memo implements Serializable {

    /**
     * Java serialization compares this value when reading a stream back, so changing it makes
     * objects serialized under the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Only the id is a boxed Long, so it alone among the numeric values can be null; the int
     * fields cannot hold null and start at 0.
     */
    public Long id;
    /**
     * The fields are public, so any code can read or write them directly and bypass the setters;
     * the accessors add nothing beyond plain field access.
     */
    public String mContent;
    public String mCreatedTime;
    public String mUpdatedTime;
    public String mHash;
    public int mOrder;
    public String mLastSyncTime;
    public String mStatus;
    public String mGuid;
    public String mEnid;
    public String mWallId;
    public String mAttributes;
    public int mCursorPosition;
    public int mSyncStatus;
    public String mTimelineUnit;
    public int opType;
    public int rowVersion;

    /**
     * Leaves id and every String null and every int 0.
     */
    public Memo() {
    }

    /**
     * Many parameters are adjacent Strings or ints, so two swapped arguments still compile; call
     * sites must follow the declared field order exactly.
     */
    public Memo(Long id, String mContent, String mCreatedTime, String mUpdatedTime, String mHash, int mOrder, String mLastSyncTime, String mStatus, String mGuid, String mEnid, String mWallId, String mAttributes, int mCursorPosition, int mSyncStatus, String mTimelineUnit, int opType, int rowVersion) {
        this.id = id;
        this.mContent = mContent;
        this.mCreatedTime = mCreatedTime;
        this.mUpdatedTime = mUpdatedTime;
        this.mHash = mHash;
        this.mOrder = mOrder;
        this.mLastSyncTime = mLastSyncTime;
        this.mStatus = mStatus;
        this.mGuid = mGuid;
        this.mEnid = mEnid;
        this.mWallId = mWallId;
        this.mAttributes = mAttributes;
        this.mCursorPosition = mCursorPosition;
        this.mSyncStatus = mSyncStatus;
        this.mTimelineUnit = mTimelineUnit;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accessor names capitalise the field's m prefix, so mContent is read with getMContent and
     * written with setMContent; the same pattern holds for every m-prefixed field below.
     */
    public String getMContent() {
        return this.mContent;
    }

    public void setMContent(String mContent) {
        this.mContent = mContent;
    }

    public String getMCreatedTime() {
        return this.mCreatedTime;
    }

    public void setMCreatedTime(String mCreatedTime) {
        this.mCreatedTime = mCreatedTime;
    }

    public String getMUpdatedTime() {
        return this.mUpdatedTime;
    }

    public void setMUpdatedTime(String mUpdatedTime) {
        this.mUpdatedTime = mUpdatedTime;
    }

    public String getMHash() {
        return this.mHash;
    }

    public void setMHash(String mHash) {
        this.mHash = mHash;
    }

    public int getMOrder() {
        return this.mOrder;
    }

    public void setMOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getMLastSyncTime() {
        return this.mLastSyncTime;
    }

    public void setMLastSyncTime(String mLastSyncTime) {
        this.mLastSyncTime = mLastSyncTime;
    }

    public String getMStatus() {
        return this.mStatus;
    }

    public void setMStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getMGuid() {
        return this.mGuid;
    }

    public void setMGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public String getMEnid() {
        return this.mEnid;
    }

    public void setMEnid(String mEnid) {
        this.mEnid = mEnid;
    }

    public String getMWallId() {
        return this.mWallId;
    }

    public void setMWallId(String mWallId) {
        this.mWallId = mWallId;
    }

    public String getMAttributes() {
        return this.mAttributes;
    }

    public void setMAttributes(String mAttributes) {
        this.mAttributes = mAttributes;
    }

    public int getMCursorPosition() {
        return this.mCursorPosition;
    }

    public void setMCursorPosition(int mCursorPosition) {
        this.mCursorPosition = mCursorPosition;
    }

    public int getMSyncStatus() {
        return this.mSyncStatus;
    }

    public void setMSyncStatus(int mSyncStatus) {
        this.mSyncStatus = mSyncStatus;
    }

    public String getMTimelineUnit() {
        return this.mTimelineUnit;
    }

    public void setMTimelineUnit(String mTimelineUnit) {
        this.mTimelineUnit = mTimelineUnit;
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
