/*
 * Holds one row of the MOOD_DIARY_COMMENT table as a serializable object; MoodDiaryCommentDao
 * fills it from cursors through the full constructor or the setters, and reads it back through the
 * getters when binding insert and update statements.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "MOOD_DIARY_COMMENT".
 */
public class MoodDiaryComment implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed so it can be null before insert; the DAO then leaves the id unbound and writes the row
     * id assigned by SQLite back through setId.
     */
    private Long id;
    private Long diaryId;
    private String content;
    /**
     * Dates are kept as plain strings; nothing here or in the DAO checks or parses their format.
     */
    private String createDate;
    private String updateDate;
    /**
     * Boxed, so it has three states: true, false, or null when the column holds no value.
     */
    private Boolean isDeleted;
    private int opType;
    private int rowVersion;

    public MoodDiaryComment() {
    }

    public MoodDiaryComment(Long id, Long diaryId, String content, String createDate, String updateDate, Boolean isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.diaryId = diaryId;
        this.content = content;
        this.createDate = createDate;
        this.updateDate = updateDate;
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

    public Long getDiaryId() {
        return this.diaryId;
    }

    public void setDiaryId(Long diaryId) {
        this.diaryId = diaryId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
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
