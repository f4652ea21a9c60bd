/*
 * Holds one NOTE_ITEM row as public fields with matching getters and setters, which NoteItemDao
 * fills from a cursor and binds into insert and update statements. The ten stored fields are set
 * through the ten-argument constructor or the setters. noteStyle, isFocurs and focursPosition are
 * never read or written by NoteItemDao, so they keep their defaults on a freshly loaded item and
 * are never saved.
 */
package com.jalvazo.db.entity;

import com.jalvazo.db.data.NoteStyle;

import java.io.Serializable;

/**
 * Entity mapped to table "NOTE_ITEM".
 */
public class NoteItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key is a primitive long, so an item that was never saved still has id 0 rather than
     * null. NoteItemDao binds this value on every insert.
     */
    public long id;
    public long noteId;
    public int type;
    /**
     * Null is allowed here and is stored as SQL NULL, because NoteItemDao skips binding a null
     * content or styles.
     */
    public String content;
    public String styles;
    public int position;
    public int sync;
    /**
     * Stored as an int column with NOT NULL. The row stays in the table whatever value this holds,
     * because nothing here removes it.
     */
    public int isDeleted;
    public int opType;
    public int rowVersion;

    /** Not stored: the style parsed from styles, and the editor's focus. */
    public NoteStyle noteStyle = new NoteStyle();
    /**
     * Starts false on every new or loaded item, since NoteItemDao never sets it.
     */
    public boolean isFocurs = false;
    public int focursPosition;

    public NoteItem() {
    }

    /**
     * The argument order is the table's column order, the same order NoteItemDao.readEntity reads
     * cursor columns offset + 0 to offset + 9.
     */
    public NoteItem(long id, long noteId, int type, String content, String styles, int position, int sync, int isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.noteId = noteId;
        this.type = type;
        this.content = content;
        this.styles = styles;
        this.position = position;
        this.sync = sync;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoteId() {
        return this.noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyles() {
        return this.styles;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSync() {
        return this.sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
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
