/*
 * Holds one HABIT row as plain fields. HabitDao builds it from a cursor through the full
 * constructor or refills an existing one through the setters, and reads the getters when binding
 * insert and update statements. It can also be written with Java serialization.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "HABIT".
 */
public class Habit implements Serializable {

    /**
     * A fixed value keeps the serialized form stable across compatible changes; changing it makes
     * Habit objects serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so it can be null: an unsaved Habit has no id, so HabitDao.hasKey reports false, and
     * after insert HabitDao writes the new row id back through setId.
     */
    private Long id;
    /**
     * Primitive fields map to INTEGER NOT NULL columns and hold 0 until set.
     */
    private long groupId;
    /**
     * String fields map to nullable TEXT columns; null is stored as SQL NULL and read back as
     * null.
     */
    private String title;
    private String subTitle;
    private String icon;
    private String color;
    /**
     * Dates are plain text; nothing here parses or checks them, so they are stored exactly as set.
     */
    private String startDate;
    private int repeatType;
    private String repeatRule;
    private int archiveStatus;
    private int orderNum;
    private String lastCheckInDate;
    private int checkInCount;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * Leaves id null and every primitive field 0 until the setters fill it.
     */
    public Habit() {
    }

    /**
     * Parameters follow column order, id at 0 through rowVersion at 17, and HabitDao.readEntity
     * passes cursor values by that position. Swapping two parameters of the same type would
     * compile and silently mix the fields.
     */
    public Habit(Long id, long groupId, String title, String subTitle, String icon, String color, String startDate, int repeatType, String repeatRule, int archiveStatus, int orderNum, String lastCheckInDate, int checkInCount, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.groupId = groupId;
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.color = color;
        this.startDate = startDate;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.archiveStatus = archiveStatus;
        this.orderNum = orderNum;
        this.lastCheckInDate = lastCheckInDate;
        this.checkInCount = checkInCount;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatRule() {
        return this.repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public int getArchiveStatus() {
        return this.archiveStatus;
    }

    public void setArchiveStatus(int archiveStatus) {
        this.archiveStatus = archiveStatus;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getLastCheckInDate() {
        return this.lastCheckInDate;
    }

    public void setLastCheckInDate(String lastCheckInDate) {
        this.lastCheckInDate = lastCheckInDate;
    }

    public int getCheckInCount() {
        return this.checkInCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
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

    /**
     * Setters store values without checks, so a negative count or version goes to the database as
     * given.
     */
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }
}
