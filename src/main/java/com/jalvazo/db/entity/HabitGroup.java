/*
 * Holds one row of the HABIT_GROUP table as a mutable bean that HabitGroupDao fills from cursors
 * and binds into SQL statements, field by field in constructor order. Nothing here checks values.
 * The four int fields are primitives, so they always satisfy their NOT NULL columns. id, name,
 * color and the two timestamp strings may be null and are then stored as NULL.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "HABIT_GROUP".
 */
public class HabitGroup implements Serializable {

    /**
     * Kept constant so serialized instances stay readable after compatible field changes; without
     * it the runtime would derive an identifier from the class shape, which changes with most
     * edits.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted; HabitGroupDao.updateKeyAfterInsert then stores the row id
     * that SQLite assigned.
     */
    private Long id;
    private String name;
    private String color;
    private int orderNum;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    public HabitGroup() {
    }

    /**
     * Parameter order matches the cursor columns HabitGroupDao.readEntity passes, indexes 0
     * through 8.
     */
    public HabitGroup(Long id, String name, String color, int orderNum, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.orderNum = orderNum;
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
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
