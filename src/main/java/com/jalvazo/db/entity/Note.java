/*
 * Holds one note as a plain serializable object: ids for the note and its group, title, content,
 * image and background image paths, order number, status, dates, and the opType and rowVersion
 * ints. The fields are public, so callers can use them directly or through the getters and
 * setters, which only copy values and check nothing.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 笔记表
 */
public class Note implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized notes readable after compatible edits
     * to the class. Changing it makes Java reject old streams with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public long id;                    // 笔记主键id
    public long groupId;               // 所属笔记分组：此处设计成此类的直接属性
    public int status;                 // 笔记状态
    public int orderNum;               // 笔记的顺序号
    /**
     * The explicit 0 equals the int default, so every constructor except the twelve-argument one
     * leaves it at 0.
     */
    public int opType = 0;             // 操作类型
    public int rowVersion;             // 数据版本号
    public String title;               // 标题
    public String content;             // 内容
    public String imgUrl;              // 图片链接地址
    public String createDate;          // 创建时间
    public String updateDate;          // 修改日期
    public String bgImageUrl;          // 背景图路径

    public Note() {
    }

    /**
     * The parameter order differs from the field order: status comes after content and orderNum
     * after imgUrl, so positional callers must follow this list. The last two, op_type and
     * row_version, fill opType and rowVersion.
     */
    public Note(long id, long groupId,  String title,
                String content, int status, String imgUrl,
                int orderNum, String createDate, String updateDate,
                String bgImageUrl, int op_type, int row_version) {
        this.id = id;
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.status = status;
        this.imgUrl = imgUrl;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.bgImageUrl = bgImageUrl;
        this.opType = op_type;
        this.rowVersion = row_version;
    }

    /**
     * Takes the same arguments as the constructor above minus the last two, so opType and
     * rowVersion stay at 0.
     */
    public Note(long id, long groupId,  String title,
                String content, int status, String imgUrl,
                int orderNum, String createDate, String updateDate,
                String bgImageUrl) {
        this.id = id;
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.status = status;
        this.imgUrl = imgUrl;
        this.orderNum = orderNum;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.bgImageUrl = bgImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
