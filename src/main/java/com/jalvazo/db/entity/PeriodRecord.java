/*
 * Holds one stored span, with a start and end date, a record type, a manual flag, a note and
 * bookkeeping fields, as a serializable entity filled either through the full constructor or
 * through the no-argument constructor and setters.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class PeriodRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The type constants are distinct bits, 1 and 2, so they can be combined with bitwise OR,
     * giving 3 for both, and tested with a bitwise AND.
     */
    public static final int TYPE_PERIOD = 1;
    public static final int TYPE_MANUAL_OVULATION = 1 << 1;

    /**
     * Boxed so it can be null, unlike the primitive fields, which default to 0 when the
     * no-argument constructor is used.
     */
    private Long id;

    private long startDate;
    private long endDate;
    private int recordType;
    /**
     * Stored as an int rather than a boolean; nothing in this class limits it to 0 or 1.
     */
    private int isManual;
    private String note;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    public PeriodRecord() {}

    /**
     * Parameters are assigned in declaration order, so positional callers must pass startDate
     * before endDate; both are long, so swapping them still compiles and stores a reversed span.
     */
    public PeriodRecord(
            Long id,
            long startDate,
            long endDate,
            int recordType,
            int isManual,
            String note,
            int status,
            String createdAt,
            String updatedAt,
            int opType,
            int rowVersion) {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        this.recordType = recordType;
        this.isManual = isManual;
        this.note = note;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public Long getId() {
        return this.id;
    }

    public int getIsManual() {
        return this.isManual;
    }

    public String getNote() {
        return this.note;
    }

    public int getOpType() {
        return this.opType;
    }

    public int getRecordType() {
        return this.recordType;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
