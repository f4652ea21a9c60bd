/*
 * Holds one row of the NOTE_GROUP table as a serializable object, filled and read by NoteGroupDao
 * through its full constructor, setters and getters.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "NOTE_GROUP".
 */
public class NoteGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed so a group not yet inserted can have a null id; NoteGroupDao then leaves the id
     * unbound and copies the SQLite row id back after the insert.
     */
    private Long id;
    private String title;
    /**
     * The color and creation date are plain strings with no format checks here.
     */
    private String bgColor;
    private String createDate;
    /**
     * Primitive ints, so the no-argument constructor leaves both at 0.
     */
    private int opType;
    private int rowVersion;

    public NoteGroup() {
    }

    public NoteGroup(Long id, String title, String bgColor, String createDate, int opType, int rowVersion) {
        this.id = id;
        this.title = title;
        this.bgColor = bgColor;
        this.createDate = createDate;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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
