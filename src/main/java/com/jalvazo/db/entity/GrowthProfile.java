/*
 * Holds one growth profile row: running totals, a level with its name, and status, timestamp and
 * version values, kept as plain fields with getters and setters and no logic of its own.
 * GrowthProfileDao fills it through the all-arguments constructor when loading and through the
 * setters when refreshing, and reads it back through the getters when binding statements.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "GROWTH_PROFILE".
 */
public class GrowthProfile  implements Serializable {

    /**
     * Declared explicitly so that Java serialization does not derive a different UID whenever the
     * class changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the row is inserted; GrowthProfileDao treats a null id as having no key and
     * lets SQLite assign one.
     */
    private Long id;
    private String profileKey;
    private int totalGrowth;
    private int totalNut;
    private int totalRecordGrowth;
    private int totalEventGrowth;
    private int level;
    private String levelName;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * Leaves id and every text field null and every int at 0; callers set the fields they need
     * before inserting.
     */
    public GrowthProfile() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getOpType() {
        return opType;
    }

    public String getProfileKey() {
        return profileKey;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalEventGrowth() {
        return totalEventGrowth;
    }

    public int getTotalGrowth() {
        return totalGrowth;
    }

    public int getTotalNut() {
        return totalNut;
    }

    public int getTotalRecordGrowth() {
        return totalRecordGrowth;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setProfileKey(String profileKey) {
        this.profileKey = profileKey;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalEventGrowth(int totalEventGrowth) {
        this.totalEventGrowth = totalEventGrowth;
    }

    public void setTotalGrowth(int totalGrowth) {
        this.totalGrowth = totalGrowth;
    }

    public void setTotalNut(int totalNut) {
        this.totalNut = totalNut;
    }

    public void setTotalRecordGrowth(int totalRecordGrowth) {
        this.totalRecordGrowth = totalRecordGrowth;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * GrowthProfileDao.readEntity calls this by position. Several neighbouring parameters are ints
     * (totalGrowth, totalNut, totalRecordGrowth, totalEventGrowth, level), so swapping any of them
     * here or there would still compile and store values in the wrong fields.
     */
    public GrowthProfile(Long id, String profileKey, int totalGrowth, int totalNut, int totalRecordGrowth, int totalEventGrowth, int level, String levelName, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.profileKey = profileKey;
        this.totalGrowth = totalGrowth;
        this.totalNut = totalNut;
        this.totalRecordGrowth = totalRecordGrowth;
        this.totalEventGrowth = totalEventGrowth;
        this.level = level;
        this.levelName = levelName;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

}
