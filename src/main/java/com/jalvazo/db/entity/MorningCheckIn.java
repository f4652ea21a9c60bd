/*
 * Holds one check-in record as plain fields. It offers a no-argument constructor, getters and
 * setters for each field, and a constructor that sets all sixteen fields at once. No method
 * validates or derives a value, so any rule on these fields has to live with the callers. It
 * implements Serializable, so an instance can be written whole with Java serialization.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class MorningCheckIn implements Serializable {
    /**
     * Fixing this value keeps the serialized form compatible when fields are added; changing it
     * makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other numeric fields this is a boxed Long, so it can be null until a value is
     * assigned; callers that unbox it must check for null first.
     */
    private Long id;
    private String checkInDate;
    private String checkInTime;
    private int checkInMinute;
    private int checkInMode;
    private int source;
    private long configId;
    private int continuityDaysSnapshot;
    private int rewardGrowth;
    private int rewardNut;
    private String note;
    private int status;
    private String createdAt;
    private String updatedAt;
    /**
     * opType and rowVersion, like createdAt and updatedAt, hold whatever value is set; nothing in
     * this class increments them or stamps times.
     */
    private int opType;
    private int rowVersion;

    /**
     * Leaves every int and long field at 0, and id and every String at null.
     */
    public MorningCheckIn() {
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public int getCheckInMinute() {
        return checkInMinute;
    }

    public int getCheckInMode() {
        return checkInMode;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public long getConfigId() {
        return configId;
    }

    public int getContinuityDaysSnapshot() {
        return continuityDaysSnapshot;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public int getOpType() {
        return opType;
    }

    public int getRewardGrowth() {
        return rewardGrowth;
    }

    public int getRewardNut() {
        return rewardNut;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckInMinute(int checkInMinute) {
        this.checkInMinute = checkInMinute;
    }

    public void setCheckInMode(int checkInMode) {
        this.checkInMode = checkInMode;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public void setContinuityDaysSnapshot(int continuityDaysSnapshot) {
        this.continuityDaysSnapshot = continuityDaysSnapshot;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setRewardGrowth(int rewardGrowth) {
        this.rewardGrowth = rewardGrowth;
    }

    public void setRewardNut(int rewardNut) {
        this.rewardNut = rewardNut;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Assigns each parameter to the field of the same name. Several int parameters sit side by
     * side, so swapping two of them at a call site, such as rewardGrowth and rewardNut, still
     * compiles and silently stores the values in the wrong fields.
     */
    public MorningCheckIn(Long id, String checkInDate, String checkInTime, int checkInMinute, int checkInMode, int source, long configId, int continuityDaysSnapshot, int rewardGrowth, int rewardNut, String note, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.checkInDate = checkInDate;
        this.checkInTime = checkInTime;
        this.checkInMinute = checkInMinute;
        this.checkInMode = checkInMode;
        this.source = source;
        this.configId = configId;
        this.continuityDaysSnapshot = continuityDaysSnapshot;
        this.rewardGrowth = rewardGrowth;
        this.rewardNut = rewardNut;
        this.note = note;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

}
