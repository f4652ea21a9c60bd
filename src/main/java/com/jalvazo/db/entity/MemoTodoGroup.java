/*
 * Holds one group of to-do items as public mutable fields: its text, color, status, creation date,
 * sort order, and the default repeat type and rule for its items. opType and rowVersion mirror the
 * same-named fields of MemoTodo, and numbers has no accessor. The 8-argument constructor leaves
 * opType and rowVersion at 0, while the 10-argument one sets them too.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class MemoTodoGroup implements Serializable {
    /**
     * A fixed serialVersionUID, as in MemoTodo; it matters here because serializing a MemoTodo
     * also serializes the group attached to it.
     */
    private static final long serialVersionUID = -1L;

    public long id;

    public String content;
    /**
     * 色值
     */
    public String color;
    /**
     * 状态
     */
    public int status;
    /**
     * 创建时间
     */
    public String createDate;
    /**
     * 排序号
     */
    public int orderNum;
    /**
     * 默认代办重复新规则
     */
    public int repeatType;
    /**
     * 重现规则,分组的默认重现规则
     */
    public String repeatRule;

    /**
     * Like MemoTodo.opType, it is set only by the 10-argument constructor or setOpType and is
     * otherwise 0.
     */
    public int opType;

    public int rowVersion;

    /**
     * Read and written only by direct field access; every constructor leaves it at 0.
     */
    public int numbers;

    public String getColor() {
        return this.color;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public long getId() {
        return this.id;
    }

    public int getOpType() {
        return this.opType;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public String getRepeatRule() {
        return this.repeatRule;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public int getStatus() {
        return this.status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves numbers and all other numeric fields at 0 and every string field null.
     */
    public MemoTodoGroup() {
    }

    /**
     * Leaves opType, rowVersion and numbers at 0.
     */
    public MemoTodoGroup(long id, String content, String color, int status, String createDate, int orderNum, int repeatType, String repeatRule) {
        this.id = id;
        this.content = content;
        this.color = color;
        this.status = status;
        this.createDate = createDate;
        this.orderNum = orderNum;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
    }

    /**
     * Sets every field except numbers, which stays 0.
     */
    public MemoTodoGroup(long id, String content, String color, int status, String createDate, int orderNum, int repeatType, String repeatRule, int opType, int rowVersion) {
        this.id = id;
        this.content = content;
        this.color = color;
        this.status = status;
        this.createDate = createDate;
        this.orderNum = orderNum;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }


}
