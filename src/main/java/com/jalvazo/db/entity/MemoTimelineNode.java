/*
 * Holds one timeline node as a serializable data object with nine private values, each exposed
 * through a getter and setter with no checks. MemoTimelineNodeDao builds it through the
 * nine-argument constructor, whose parameter order matches the table's column order, and refreshes
 * it through the setters.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "MEMO_TIMELINE_NODE".
 */
public class MemoTimelineNode implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id, memoId, orderNum and isDeleted are boxed, so each can be null and is then stored as
     * NULL; opType and rowVersion are primitives that default to 0 and are always written.
     */
    private Long id;
    private Long memoId;
    private String nodeTime;
    private Integer orderNum;
    private String createDate;
    private String updateDate;
    private Boolean isDeleted;
    private int opType;
    private int rowVersion;

    /**
     * Leaves every reference null and both ints 0, for callers that fill the node through setters.
     */
    public MemoTimelineNode() {
    }

    /**
     * Parameter order must stay in step with the columns read by MemoTimelineNodeDao.readEntity,
     * which passes them positionally.
     */
    public MemoTimelineNode(Long id, Long memoId, String nodeTime, Integer orderNum, String createDate, String updateDate, Boolean isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.memoId = memoId;
        this.nodeTime = nodeTime;
        this.orderNum = orderNum;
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

    public Long getMemoId() {
        return this.memoId;
    }

    public void setMemoId(Long memoId) {
        this.memoId = memoId;
    }

    public String getNodeTime() {
        return this.nodeTime;
    }

    public void setNodeTime(String nodeTime) {
        this.nodeTime = nodeTime;
    }

    public Integer getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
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
