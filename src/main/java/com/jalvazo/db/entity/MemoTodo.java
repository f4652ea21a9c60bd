/*
 * Holds one to-do record as public mutable fields with matching getters and setters. It is
 * Serializable, so a whole instance, including any attached group, can travel as one object.
 * MemoTodoDao persists every instance field except memoTodoGroup: it binds values through the
 * getters, builds loaded rows with the 19-argument constructor and refills existing instances
 * through the setters. The 17-argument constructor leaves opType and rowVersion at 0, and no
 * constructor sets memoTodoGroup. Dates, the repeat rule and the color are kept as plain strings
 * and are never parsed here.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 备忘
 */
public class MemoTodo implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after compatible
     * changes to the class. Changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Row key stored in the _id column. After an insert, MemoTodoDao.updateKeyAfterInsert writes
     * the new row id back here through setId. bindValues binds whatever value this holds, 0 by
     * default, as parameter 1.
     */
    public long id;

    /**
     * groupId
     */
    public long groupId;
    /**
     * 内容
     */
    public String content;
    /**
     * 详情
     */
    public String detail;
    /**
     * 状态
     */
    public int status;
    /**
     * 排序号
     */
    public int orderNum;
    /**
     * 创建时间
     */
    public String createDate;
    /**
     * 修改时间
     */
    public String updateDate;
    /**
     * 起始时间
     */
    public String startDate;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 颜色值
     */
    public String color;
    /**
     * 重现类型
     */
    public int repeatType;
    /**
     * 重现规则
     */
    public String repeatRule;
    /**
     * 执行日期
     */
    public String excuteDate;
    /**
     * 执行条件
     */
    public int conditionsType;
    /**
     * 执行条件次数
     */
    public int conditionsTimes;
    /**
     * 执行条件分钟数
     */
    public int conditionsMinite;

    /**
     * Stored in the opType column. Only the 19-argument constructor and setOpType assign it, so
     * instances built with the 17-argument or no-argument constructor carry 0.
     */
    public int opType;
    /**
     * Stored in the rowVersion column. Like opType, it stays 0 unless the 19-argument constructor
     * or setRowVersion sets it.
     */
    public int rowVersion;


    /**
     * Not mapped to any column and not touched by MemoTodoDao, so entities loaded from the
     * database have it null until a caller assigns it directly. Because it is a serializable
     * field, serializing a MemoTodo also serializes the group it points to.
     */
    public MemoTodoGroup memoTodoGroup;

    /**
     * Sets every persisted field except opType and rowVersion, which keep their default 0, and
     * leaves memoTodoGroup null.
     */
    public MemoTodo(long id, long groupId, String content, String detail, int status,
            int orderNum, String createDate, String updateDate, String startDate,
            int priority, String color, int repeatType, String repeatRule,
            String excuteDate, int conditionsType, int conditionsTimes,
            int conditionsMinite) {
        this.id = id;
        this.groupId = groupId;
        this.content = content;
        this.detail = detail;
        this.status = status;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.startDate = startDate;
        this.priority = priority;
        this.color = color;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.excuteDate = excuteDate;
        this.conditionsType = conditionsType;
        this.conditionsTimes = conditionsTimes;
        this.conditionsMinite = conditionsMinite;
    }

    public String getColor() {
        return this.color;
    }

    public int getConditionsMinite() {
        return this.conditionsMinite;
    }

    public int getConditionsTimes() {
        return this.conditionsTimes;
    }

    public int getConditionsType() {
        return this.conditionsType;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getExcuteDate() {
        return this.excuteDate;
    }

    public long getGroupId() {
        return this.groupId;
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

    public int getPriority() {
        return this.priority;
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

    public String getStartDate() {
        return this.startDate;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setConditionsMinite(int conditionsMinite) {
        this.conditionsMinite = conditionsMinite;
    }

    public void setConditionsTimes(int conditionsTimes) {
        this.conditionsTimes = conditionsTimes;
    }

    public void setConditionsType(int conditionsType) {
        this.conditionsType = conditionsType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExcuteDate(String excuteDate) {
        this.excuteDate = excuteDate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Called by MemoTodoDao both when refilling an entity from a cursor and after an insert with
     * the generated row id, so the key held here matches the stored row.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Leaves all numeric fields at 0 and all string fields and memoTodoGroup null. The DAO's NOT
     * NULL integer columns therefore receive 0 unless setters run first.
     */
    public MemoTodo() {
    }

    /**
     * Argument order matches column order 0 to 18 in MemoTodoDao, and readEntity relies on it.
     * Many parameters share the type int or String, so reordering them here would silently swap
     * values read from the cursor without a compile error.
     */
    public MemoTodo(long id, long groupId, String content, String detail,
            int status, int orderNum, String createDate, String updateDate,
            String startDate, int priority, String color, int repeatType,
            String repeatRule, String excuteDate, int conditionsType,
            int conditionsTimes, int conditionsMinite, int opType,
            int rowVersion) {
        this.id = id;
        this.groupId = groupId;
        this.content = content;
        this.detail = detail;
        this.status = status;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.startDate = startDate;
        this.priority = priority;
        this.color = color;
        this.repeatType = repeatType;
        this.repeatRule = repeatRule;
        this.excuteDate = excuteDate;
        this.conditionsType = conditionsType;
        this.conditionsTimes = conditionsTimes;
        this.conditionsMinite = conditionsMinite;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
