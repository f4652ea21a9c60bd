/*
 * Holds one Serializable record linking a memo, a node and a memo item with an order number,
 * creation and update date strings, a deletion flag, and the opType and rowVersion values also
 * found on Memo and MemoItem. Every field but opType and rowVersion is boxed and may be null, and
 * the class offers only getters, setters and three constructors.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class MemoTimelineItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long memoId;
    private Long nodeId;
    private Long memoItemId;
    /**
     * Integer, so compare values with equals or after a null check; == compares references.
     */
    private Integer orderNum;
    private String createDate;
    private String updateDate;
    /**
     * Boolean, not boolean: unboxing a null getIsDeleted() result in a condition throws
     * NullPointerException.
     */
    private Boolean isDeleted;

    /**
     * Primitives, so they are 0 unless a constructor or setter provides them.
     */
    private int opType;
    private int rowVersion;
    public String getCreateDate() {
        return createDate;
    }
    public Long getId() {
        return id;
    }
    public Boolean getIsDeleted() {
        return isDeleted;
    }
    public Long getMemoId() {
        return memoId;
    }
    public Long getMemoItemId() {
        return memoItemId;
    }
    public Long getNodeId() {
        return nodeId;
    }
    public int getOpType() {
        return opType;
    }
    public Integer getOrderNum() {
        return orderNum;
    }
    public int getRowVersion() {
        return rowVersion;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public void setMemoId(Long memoId) {
        this.memoId = memoId;
    }
    public void setMemoItemId(Long memoItemId) {
        this.memoItemId = memoItemId;
    }
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
    public void setOpType(int opType) {
        this.opType = opType;
    }
    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    /**
     * Leaves every boxed field null and opType and rowVersion at 0.
     */
    public MemoTimelineItem() {
    }
    /**
     * Sets everything except opType and rowVersion, which stay 0.
     */
    public MemoTimelineItem(Long id, Long memoId, Long nodeId, Long memoItemId, Integer orderNum, String createDate,
            String updateDate, Boolean isDeleted) {
        this.id = id;
        this.memoId = memoId;
        this.nodeId = nodeId;
        this.memoItemId = memoItemId;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.isDeleted = isDeleted;
    }
    /**
     * Argument order matches field declaration order.
     */
    public MemoTimelineItem(Long id, Long memoId, Long nodeId, Long memoItemId, Integer orderNum, String createDate,
            String updateDate, Boolean isDeleted, int opType, int rowVersion) {
        this.id = id;
        this.memoId = memoId;
        this.nodeId = nodeId;
        this.memoItemId = memoItemId;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
