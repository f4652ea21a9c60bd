/*
 * Holds one row of the memotodorecord2 table as a plain Serializable object whose twelve fields
 * are public and also reachable through getters and setters. MemoTodoRecordDao builds it with the
 * twelve-argument constructor and binds it through the getters, so field names and types line up
 * with that DAO's columns.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class MemoTodoRecord implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes data serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -1;
    /**
     * Mirrored to the _id column, and MemoTodoRecordDao binds it on every write.
     */
    public long id;
    public long todoId;
    public String content;
    public String detail;
    public String createDate;
    public String excuteDate;
    public int minites;
    public String startDate;
    public String endDate;
    /**
     * isDeleted, opType and rowVersion fill NOT NULL integer columns and default to 0.
     */
    public int isDeleted;
    public int opType;
    public int rowVersion;

    /**
     * Sets nine fields only, so isDeleted, opType and rowVersion keep Java's default of 0.
     */
    public MemoTodoRecord(long id,long todoId,
                          String content,
                          String detail,
                          String createDate,
                          String excuteDate, int minites,
                          String startDate,
                          String endDate) {
        super();
        this.id = id;
        this.todoId = todoId;
        this.content = content;
        this.detail = detail;
        this.createDate = createDate;
        this.excuteDate = excuteDate;
        this.minites = minites;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getContent()
    {
        return this.content;
    }

    public String getCreateDate()
    {
        return this.createDate;
    }

    public String getDetail()
    {
        return this.detail;
    }

    public String getEndDate()
    {
        return this.endDate;
    }

    public String getExcuteDate()
    {
        return this.excuteDate;
    }

    public long getId()
    {
        return this.id;
    }

    public int getIsDeleted()
    {
        return this.isDeleted;
    }

    public int getMinites()
    {
        return this.minites;
    }

    public int getOpType()
    {
        return this.opType;
    }

    public int getRowVersion() { return this.rowVersion; }

    public String getStartDate()
    {
        return this.startDate;
    }

    public long getTodoId()
    {
        return this.todoId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setExcuteDate(String excuteDate)
    {
        this.excuteDate = excuteDate;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted)
    {
        this.isDeleted = isDeleted;
    }

    public void setMinites(int minites)
    {
        this.minites = minites;
    }

    public void setOpType(int opType)
    {
        this.opType = opType;
    }

    public void setRowVersion(int version) { this.rowVersion = version; }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public void setTodoId(long todoId)
    {
        this.todoId = todoId;
    }

    /**
     * Leaves every field at 0 or null until setters are called.
     */
    public MemoTodoRecord () {

    }

    /**
     * Used by MemoTodoRecordDao.readEntity, and its parameter order is the table's column order.
     * Swapping two parameters of the same type would compile and silently exchange their values.
     */
    public MemoTodoRecord (long id,
                           long todoId,
                           String content,
                           String detail,
                           String createDate,
                           String excuteDate,
                           int minites,
                           String startDate,
                           String endDate,
                           int isDeleted,
                           int opType,
                           int rowVersion
    ) {
        this.id = id;
        this.todoId = todoId;
        this.content = content;
        this.detail = detail;
        this.createDate = createDate;
        this.excuteDate = excuteDate;
        this.minites = minites;
        this.startDate = startDate;
        this.endDate = endDate;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
