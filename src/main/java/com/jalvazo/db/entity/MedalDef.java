/*
 * Holds one row of the MEDAL_DEF table as a mutable bean that MedalDefDao fills from cursors and
 * binds into statements, field by field in constructor order. The six int fields are primitives,
 * so they always satisfy their NOT NULL columns. id and the seven string fields may be null and
 * are then stored as NULL. conditionJson is kept as an unparsed string, and nothing here reads its
 * contents.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "MEDAL_DEF".
 */
public class MedalDef implements Serializable {

    /**
     * Kept constant so serialized instances survive compatible field changes; otherwise the
     * runtime would derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted; MedalDefDao.updateKeyAfterInsert stores the row id that
     * SQLite assigned.
     */
    private Long id;
    /**
     * MEDAL_DEF puts no UNIQUE or NOT NULL constraint on CODE, so several rows can share a code or
     * have none.
     */
    private String code;
    private String title;
    private String content;
    private String icon;
    private int medalType;
    /**
     * Stored as TEXT verbatim; the table does not check that it holds valid JSON.
     */
    private String conditionJson;
    /**
     * A primitive, so an unset value is stored as 0 rather than NULL.
     */
    private int sortOrder;
    private int rarity;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    public MedalDef() {
    }

    /**
     * Parameter order matches the cursor columns MedalDefDao.readEntity passes, indexes 0 through
     * 13.
     */
    public MedalDef(Long id, String code, String title, String content, String icon, int medalType, String conditionJson, int sortOrder, int rarity, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.medalType = medalType;
        this.conditionJson = conditionJson;
        this.sortOrder = sortOrder;
        this.rarity = rarity;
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

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMedalType() {
        return this.medalType;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public String getConditionJson() {
        return this.conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getRarity() {
        return this.rarity;
    }

    public void setRarity(int rarity) {
        this.rarity = rarity;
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
