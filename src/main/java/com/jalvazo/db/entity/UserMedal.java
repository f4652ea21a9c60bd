/*
 * Holds one USER_MEDAL row in private fields behind getters and setters, and is Serializable. Its
 * id is a boxed Long: it stays null until UserMedalDao inserts the row and writes back the
 * generated key, and hasKey relies on that null. The twelve constructor arguments follow the
 * column order that UserMedalDao.readEntity reads from the cursor.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "USER_MEDAL".
 */
public class UserMedal implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * null marks a medal that has not been inserted yet. After insert,
     * UserMedalDao.updateKeyAfterInsert sets it.
     */
    private Long id;
    private long medalId;
    /**
     * earnedAt and earnedDate are separate free-form strings. Nothing here keeps them consistent
     * with each other.
     */
    private String earnedAt;
    private String earnedDate;
    private int earnedBizType;
    /**
     * This pair is stored as given, with no check that the referenced row exists.
     */
    private long earnedBizId;
    /**
     * Kept as raw text that may be null, and not parsed here.
     */
    private String snapshotJson;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    /**
     * Only stored and returned here. Nothing in this class changes it on update.
     */
    private int rowVersion;

    public UserMedal() {
    }

    /**
     * The argument order matches UserMedalDao.readEntity's cursor columns offset + 0 to offset +
     * 11, so reordering fields means updating that call too.
     */
    public UserMedal(Long id, long medalId, String earnedAt, String earnedDate, int earnedBizType, long earnedBizId, String snapshotJson, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.medalId = medalId;
        this.earnedAt = earnedAt;
        this.earnedDate = earnedDate;
        this.earnedBizType = earnedBizType;
        this.earnedBizId = earnedBizId;
        this.snapshotJson = snapshotJson;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting null makes UserMedalDao.hasKey report false and leaves "_id" unbound on the next
     * insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getMedalId() {
        return this.medalId;
    }

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public String getEarnedAt() {
        return this.earnedAt;
    }

    public void setEarnedAt(String earnedAt) {
        this.earnedAt = earnedAt;
    }

    public String getEarnedDate() {
        return this.earnedDate;
    }

    public void setEarnedDate(String earnedDate) {
        this.earnedDate = earnedDate;
    }

    public int getEarnedBizType() {
        return this.earnedBizType;
    }

    public void setEarnedBizType(int earnedBizType) {
        this.earnedBizType = earnedBizType;
    }

    public long getEarnedBizId() {
        return this.earnedBizId;
    }

    public void setEarnedBizId(long earnedBizId) {
        this.earnedBizId = earnedBizId;
    }

    public String getSnapshotJson() {
        return this.snapshotJson;
    }

    public void setSnapshotJson(String snapshotJson) {
        this.snapshotJson = snapshotJson;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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
