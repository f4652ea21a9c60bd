/*
 * Holds one comment on a note as a serializable object. It uses wrapper types for id, noteId and
 * isDeleted so each can be null, and keeps its fields private behind the accessors. NoteCommentDao
 * reads and writes the object through those accessors.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 笔记评论表
 */
public class NoteComment implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * A null id leaves the key unbound on insert, so SQLite assigns one, and NoteCommentDao.hasKey
     * tests this field for null.
     */
    private Long id;            // 主键id
    private Long noteId;        // 所属笔记id
    private Boolean isDeleted;  // 是否已删除
    private String content;     // 评论内容
    private String createDate;  // 评论时间
    private String updateDate;  // 修改时间
    private int opType;         // 操作类型
    private int rowVersion;     // 数据版本号

    public NoteComment() {
    }

    /**
     * Leaves opType and rowVersion at the int default of 0.
     */
    public NoteComment(Long id, Long noteId, String content,
                       String createDate, String updateDate, Boolean isDeleted) {
        this.id = id;
        this.noteId = noteId;
        this.content = content;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.isDeleted = isDeleted;
    }

    public NoteComment(Long id, Long noteId, String content,
                       String createDate, String updateDate, Boolean isDeleted,
                        int opType, int rowVersion ) {
        this.id = id;
        this.noteId = noteId;
        this.content = content;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }


    public String getContent() {
        // Never returns null: a null field comes back as an empty string. As a result
        // NoteCommentDao stores an empty CONTENT rather than NULL, and a row read back with NULL
        // content still looks empty here.
        return content == null ? "":content;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getNoteId() {
        return noteId;
    }

    public void setNoteId(Long noteId) {
        this.noteId = noteId;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
