/*
 * Holds one row of the HABIT_RECORD table as a mutable bean that HabitRecordDao fills from cursors
 * and binds into statements in constructor order. habitId and the four int fields are primitives,
 * so they are never null and match their NOT NULL columns. id, checkInDate, checkInTime and
 * createdAt may be null and are then stored as NULL.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "HABIT_RECORD".
 */
public class HabitRecord implements Serializable {

    /**
     * Kept constant so serialized instances survive compatible field changes; otherwise the
     * runtime derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted; HabitRecordDao.updateKeyAfterInsert then stores the row id
     * that SQLite assigned.
     */
    private Long id;
    /**
     * Defaults to 0 when never set, and 0 is what gets stored; HABIT_RECORD declares no foreign
     * key on this column, so the database accepts any value.
     */
    private long habitId;
    private String checkInDate;
    private String checkInTime;
    private String createdAt;
    private int source;
    /**
     * Mapped to the lowercase column is_deleted, unlike the uppercase names of most other fields
     * in this table.
     */
    private int isDeleted;
    private int opType;
    private int rowVersion;

    public HabitRecord() {
    }

    /**
     * Parameter order matches the cursor columns HabitRecordDao.readEntity passes, indexes 0
     * through 8.
     */
    public HabitRecord(Long id, long habitId, String checkInDate, String checkInTime, String createdAt, int source, int isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.habitId = habitId;
        this.checkInDate = checkInDate;
        this.checkInTime = checkInTime;
        this.createdAt = createdAt;
        this.source = source;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getHabitId() {
        return this.habitId;
    }

    public void setHabitId(long habitId) {
        this.habitId = habitId;
    }

    public String getCheckInDate() {
        return this.checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckInTime() {
        return this.checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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
