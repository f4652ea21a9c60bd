/*
 * Holds one item of a memo as a Serializable value: the memoId it belongs to, its type, text
 * content, style string, position, and sync, deletion and versioning flags. MemoItemDao stores the
 * ten persisted fields through the getters, setters and ten-argument constructor, while noteStyle
 * and isFocurs exist only in memory.
 */
package com.jalvazo.db.entity;

import com.jalvazo.db.data.NoteStyle;

import java.io.Serializable;

public class MemoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive long, so an item reports 0 until an id is set.
     */
    public long id;

    public long memoId;
    public int type;

    public String content;
    public String styles;

    public int position;

    public int sync;

    public int isDeleted;

    public int opType;
    public int rowVersion;

    /**
     * Created per instance and not written by MemoItemDao; Java serialization of a MemoItem
     * includes it, which needs NoteStyle to be Serializable whenever it is non-null.
     */
    public NoteStyle noteStyle = new NoteStyle();

    public boolean isFocurs = false;//用来标记 当前元素是哪条是focus的

    /**
     * Leaves isDeleted, opType and rowVersion at 0.
     */
    public MemoItem(long id, long memoId, int type, String content, String styles, int position, int sync) {
        this.id = id;
        this.memoId = memoId;
        this.type = type;
        this.content = content;
        this.styles = styles;
        this.position = position;
        this.sync = sync;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public long getMemoId() {
        return memoId;
    }

    public int getOpType() {
        return opType;
    }

    public int getPosition() {
        return position;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public String getStyles() {
        return styles;
    }

    public int getSync() {
        return sync;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setMemoId(long memoId) {
        this.memoId = memoId;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStyles(String styles) {
        this.styles = styles;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fields stay at defaults, but noteStyle is still created by its initializer.
     */
    public MemoItem() {
    }

    /**
     * Argument order follows the MEMO_ITEM column order, which MemoItemDao.readEntity relies on
     * when passing cursor values by position.
     */
    public MemoItem(long id, long memoId, int type, String content, String styles, int position, int sync,
            int isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.memoId = memoId;
        this.type = type;
        this.content = content;
        this.styles = styles;
        this.position = position;
        this.sync = sync;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
