/*
 * Holds one row of the PERIOD_CONFIG table as a mutable bean, with one field per column in the
 * order PeriodConfigDao reads them. The cycle, period and luteal day counts and the
 * show-prediction flag are plain ints with no range checks, so valid values, and the meaning of
 * status, opType and rowVersion, are up to callers.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 周期配置表 - 经期参数配置
 */
public class PeriodConfig implements Serializable {
    /**
     * Declared explicitly so Java serialization uses this number rather than one computed from the
     * class structure.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until inserted; PeriodConfigDao copies the assigned row id back through setId.
     */
    private Long id;
    /** 配置标识 */
    private String configKey;
    /** 周期天数（月经周期） */
    private int cycleDays;
    /** 经期天数（月经天数） */
    private int periodDays;
    /** 黄体期天数 */
    private int lutealDays;
    /** 是否展示预测 */
    private int showPrediction;
    private int status;
    /**
     * Kept as text exactly as given; null is stored as SQL NULL.
     */
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * Leaves every int at 0 and id, configKey and the timestamps null until setters or the DAO's
     * in-place readEntity fill them.
     */
    public PeriodConfig() {
    }

    /**
     * Parameter order follows the PERIOD_CONFIG column order, so readEntity can hand cursor
     * columns over by position.
     */
    public PeriodConfig(Long id, String configKey, int cycleDays, int periodDays, int lutealDays, int showPrediction, int status,
                 String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.configKey = configKey;
        this.cycleDays = cycleDays;
        this.periodDays = periodDays;
        this.lutealDays = lutealDays;
        this.showPrediction = showPrediction;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public String getConfigKey() {
        return configKey;
    }


    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }


    public String getCreatedAt() {
        return createdAt;
    }


    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public int getCycleDays() {
        return cycleDays;
    }


    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public int getLutealDays() {
        return lutealDays;
    }


    public void setLutealDays(int lutealDays) {
        this.lutealDays = lutealDays;
    }


    public int getOpType() {
        return opType;
    }


    public void setOpType(int opType) {
        this.opType = opType;
    }


    public int getPeriodDays() {
        return periodDays;
    }


    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }


    public int getRowVersion() {
        return rowVersion;
    }


    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }


    public int getShowPrediction() {
        return showPrediction;
    }


    public void setShowPrediction(int showPrediction) {
        this.showPrediction = showPrediction;
    }


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }


    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }



}
