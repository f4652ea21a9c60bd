/*
 * Holds one REWARD_RECORD row in private fields exposed only through getters and setters, and is
 * Serializable. Both constructors only assign fields, and the setters store values unchecked. The
 * record carries the same status, createdAt, updatedAt, opType and rowVersion columns that the
 * DAOs above persist for their own tables.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "REWARD_RECORD".
 */
public class RewardRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is a primitive long, so an unsaved record reads 0 and cannot signal "no key" with
     * null.
     */
    private long id;
    /**
     * These are plain long values with no link to other rows enforced here.
     */
    private long rewardRuleId;
    private int recordType;
    private int bizType;
    private long bizId;
    /**
     * This is an int, so the setter accepts negative values and any total beyond the int range
     * wraps.
     */
    private int amount;
    private String note;
    /**
     * Stored as an unparsed string. It may be null and is not checked for valid JSON here.
     */
    private String extraJson;
    private int status;
    /**
     * Both timestamps are plain strings, so no format or order between createdAt and updatedAt is
     * enforced.
     */
    private String createdAt;
    private String updatedAt;
    private int opType;
    /**
     * Only stored and returned here. Nothing in this class increments it.
     */
    private int rowVersion;

    public RewardRecord() {
    }

    /**
     * The arguments follow the field declaration order. Passing them out of order compiles when
     * the types match, for example swapping bizType and status, so call sites need care.
     */
    public RewardRecord(long id, long rewardRuleId, int recordType, int bizType, long bizId, int amount, String note, String extraJson, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.rewardRuleId = rewardRuleId;
        this.recordType = recordType;
        this.bizType = bizType;
        this.bizId = bizId;
        this.amount = amount;
        this.note = note;
        this.extraJson = extraJson;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRewardRuleId() {
        return this.rewardRuleId;
    }

    public void setRewardRuleId(long rewardRuleId) {
        this.rewardRuleId = rewardRuleId;
    }

    public int getRecordType() {
        return this.recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getBizType() {
        return this.bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public long getBizId() {
        return this.bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtraJson() {
        return this.extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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
