/*
 * Holds one growth-event record as a Serializable object with private fields behind getters and
 * setters. The no-argument constructor leaves every field at its Java default, while the
 * sixteen-argument constructor copies each value as given. Neither one validates, so the amounts,
 * balances, status and date strings hold whatever the callers pass. Like DayCard and DecDay, it
 * also carries opType and rowVersion.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class GrowthEvent implements Serializable {
    /**
     * With a fixed id, serialized instances stay compatible when the fields are edited, instead of
     * Java computing an id from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only boxed number, so it is the only one that can be null; all the ints and bizId
     * default to 0.
     */
    private Long id;
    private int eventType;
    private int bizType;
    private long bizId;
    /**
     * Held as text with no format checked here; createdAt and updatedAt are handled the same way.
     */
    private String bizDate;
    /**
     * A plain int, so negative values are accepted; nothing in this class links it to
     * balanceGrowthAfter.
     */
    private int deltaGrowth;
    private int deltaNut;
    private int balanceGrowthAfter;
    private int balanceNutAfter;
    private String remark;
    /**
     * Kept as an opaque string; this class does not parse it.
     */
    private String extraJson;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * Leaves id and the strings null and every primitive at 0.
     */
    public GrowthEvent() {
        super();
    }

    public int getBalanceGrowthAfter() {
        return balanceGrowthAfter;
    }

    public int getBalanceNutAfter() {
        return balanceNutAfter;
    }

    public String getBizDate() {
        return bizDate;
    }

    public long getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getDeltaGrowth() {
        return deltaGrowth;
    }

    public int getDeltaNut() {
        return deltaNut;
    }

    public int getEventType() {
        return eventType;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public Long getId() {
        return id;
    }

    public int getOpType() {
        return opType;
    }

    public String getRemark() {
        return remark;
    }

    public int getRowVersion() {
        return rowVersion;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setBalanceGrowthAfter(int balanceGrowthAfter) {
        this.balanceGrowthAfter = balanceGrowthAfter;
    }

    public void setBalanceNutAfter(int balanceNutAfter) {
        this.balanceNutAfter = balanceNutAfter;
    }

    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeltaGrowth(int deltaGrowth) {
        this.deltaGrowth = deltaGrowth;
    }

    public void setDeltaNut(int deltaNut) {
        this.deltaNut = deltaNut;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The parameter order is id, eventType, bizType, bizId, bizDate, then the deltas and balances,
     * then remark, extraJson, status, the two timestamps, opType and rowVersion. Many neighbouring
     * int parameters mean that swapped arguments still compile.
     */
    public GrowthEvent(Long id, int eventType, int bizType, long bizId, String bizDate,
                       int deltaGrowth, int deltaNut, int balanceGrowthAfter,
                       int balanceNutAfter, String remark, String extraJson, int status,
                       String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.eventType = eventType;
        this.bizType = bizType;
        this.bizId = bizId;
        this.bizDate = bizDate;
        this.deltaGrowth = deltaGrowth;
        this.deltaNut = deltaNut;
        this.balanceGrowthAfter = balanceGrowthAfter;
        this.balanceNutAfter = balanceNutAfter;
        this.remark = remark;
        this.extraJson = extraJson;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
}
