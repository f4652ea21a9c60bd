/*
 * Serializable data holder for a dated card with a title, content, image location, sort number and
 * liked flag, plus an operation type and row version. Fields are public and also have getters and
 * setters, so either path reads and writes the same state.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class DayCard implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized cards readable after compatible field
     * changes; changing it makes Java deserialization reject older streams with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4791672563423923480L;
    public Long id;
    public String title; //标题
    public String content; //内容
    public String imgUrl; //图片地址
    public String targetDate; //指定日期
    public int orderNum; //排序号
    public boolean isLike;
    /**
     * opType and rowVersion stay 0 unless set through the nine-argument constructor or their
     * setters.
     */
    public int opType;
    public int rowVersion;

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

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetDate() {
        return this.targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Bean introspection accepts a get prefix for booleans, so this exposes a property named
     * isLike.
     */
    public boolean getIsLike() {
        return this.isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public DayCard(Long id, String title, String content, String imgUrl,
            String targetDate, int orderNum, boolean isLike) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.targetDate = targetDate;
        this.orderNum = orderNum;
        this.isLike = isLike;
    }

    public DayCard(Long id, String title, String content, String imgUrl,
            String targetDate, int orderNum, boolean isLike, int opType, int rowVersion) {
        // Delegating first fills the seven shared fields; only opType and rowVersion are then set
        // here.
        this(id, title, content, imgUrl, targetDate, orderNum, isLike);
        this.opType = opType;
        this.rowVersion = rowVersion;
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

    /**
     * Leaves references null, ints 0 and isLike false, for callers that fill fields afterwards.
     */
    public DayCard() {
    }

}
