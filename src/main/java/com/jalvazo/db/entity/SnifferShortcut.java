/*
 * Holds one saved link, either a recently opened page or a bookmark, as a Serializable object
 * whose fields are public and also reachable through getters and setters, which SnifferShortcutDao
 * uses to read and write rows. The type field picks the list with TYPE_RECENT (1) or TYPE_BOOKMARK
 * (2), and each list has its own ordering field. status takes STATUS_NORMAL (0) or STATUS_DELETED
 * (-1). Of the two filling constructors, only the longer one sets opType and rowVersion.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 书签主表
 */
public class SnifferShortcut implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETED = -1;

    /**
     * type holds a single one of these values, so a record belongs to one list at a time; a record
     * that is both recent and bookmarked would need two rows.
     */
    public static final int TYPE_RECENT = 1;
    public static final int TYPE_BOOKMARK = 2;

    /**
     * A Long rather than long, so an unsaved record can carry null and the database assigns the
     * key on insert.
     */
    public Long id;
    public String url;
    /** url规范化后的字段 */
    public String canonicalUrl;
    public String title;
    /** 1 - 最近打开； 2 - 我的收藏 */
    public int type;
    public long groupId;
    public int visitCount;
    public long lastVisitTime;
    public long bookmarkTime;

    /**
     * A third ordering value kept apart from recentOrderNum and bookmarkOrderNum; the DAO stores
     * each of the three in its own column.
     */
    public int orderNum;
    /** 用于最近打开列表的排序 */
    public int recentOrderNum;
    /** 用于收藏列表的排序 */
    public int bookmarkOrderNum;
    /**
     * color may be null, and the DAO then stores SQL NULL in its column; every number field here
     * is primitive and is stored in a NOT NULL column.
     */
    public String color;

    public long updateTime;
    public long createTime;

    public int status;
    /**
     * opType and rowVersion are stored like any other column; they stay 0 when the
     * sixteen-argument constructor is used.
     */
    public int opType;
    public int rowVersion;

    /**
     * Plain field accessors; the DAO reads and writes through these rather than the public fields.
     */
    public int getBookmarkOrderNum() {
        return bookmarkOrderNum;
    }

    public long getBookmarkTime() {
        return bookmarkTime;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    public String getColor() {
        return color;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public int getOpType() {
        return opType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getRecentOrderNum() {
        return recentOrderNum;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public int getVisitCount() {
        return visitCount;
    }

    /**
     * Setters assign without checking, so status or type can hold values other than the constants
     * declared above.
     */
    public void setBookmarkOrderNum(int bookmarkOrderNum) {
        this.bookmarkOrderNum = bookmarkOrderNum;
    }

    public void setBookmarkTime(long bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }

    public void setCanonicalUrl(String canonicalUrl) {
        this.canonicalUrl = canonicalUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setRecentOrderNum(int recentOrderNum) {
        this.recentOrderNum = recentOrderNum;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * Leaves id null and every number at 0, so status starts equal to STATUS_NORMAL while type
     * matches neither TYPE_RECENT nor TYPE_BOOKMARK until it is set.
     */
    public SnifferShortcut() {
    }

    /**
     * Sets every field except opType and rowVersion, which keep their default of 0.
     */
    public SnifferShortcut(Long id, String url, String canonicalUrl, String title, int type, long groupId, int visitCount, long lastVisitTime, long bookmarkTime, int orderNum, int recentOrderNum, int bookmarkOrderNum, String color, long updateTime, long createTime, int status) {
        this.id = id;
        this.url = url;
        this.canonicalUrl = canonicalUrl;
        this.title = title;
        this.type = type;
        this.groupId = groupId;
        this.visitCount = visitCount;
        this.lastVisitTime = lastVisitTime;
        this.bookmarkTime = bookmarkTime;
        this.orderNum = orderNum;
        this.recentOrderNum = recentOrderNum;
        this.bookmarkOrderNum = bookmarkOrderNum;
        this.color = color;
        this.updateTime = updateTime;
        this.createTime = createTime;
        this.status = status;
    }

    /**
     * Sets all eighteen fields in the column order that SnifferShortcutDao.readEntity passes them;
     * neighbouring arguments of the same type, such as the int order fields, can be swapped
     * without a compile error, so the order has to stay exact.
     */
    public SnifferShortcut(Long id, String url, String canonicalUrl, String title, int type, long groupId, int visitCount, long lastVisitTime, long bookmarkTime, int orderNum, int recentOrderNum, int bookmarkOrderNum, String color, long updateTime, long createTime, int status, int opType, int rowVersion) {
        this.id = id;
        this.url = url;
        this.canonicalUrl = canonicalUrl;
        this.title = title;
        this.type = type;
        this.groupId = groupId;
        this.visitCount = visitCount;
        this.lastVisitTime = lastVisitTime;
        this.bookmarkTime = bookmarkTime;
        this.orderNum = orderNum;
        this.recentOrderNum = recentOrderNum;
        this.bookmarkOrderNum = bookmarkOrderNum;
        this.color = color;
        this.updateTime = updateTime;
        this.createTime = createTime;
        this.status = status;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
