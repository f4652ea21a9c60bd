/*
 * Holds one row of the PERIOD_ANALYSIS_STATE table as a plain mutable bean, one field per column,
 * which PeriodAnalysisStateDao fills from a cursor and reads back when binding statements. The
 * TYPE_ constants name twelve analysis dimensions for the analysisType field, and the DAO's unique
 * index on that column allows at most one stored row per type. No method checks or derives
 * anything, so rules on the values rest with callers and the table schema.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 周期分析状态表 - 记录分析维度、版本和结果版本号
 */
public class PeriodAnalysisState implements Serializable {
    /** 分析类型：周期维度 */
    public static final int TYPE_CYCLE_CHANGE = 1;
    /** 分析类型：周期天数维度 */
    public static final int TYPE_PERIOD_DAYS_CHANGE = 2;
    /** 分析类型：流量维度 */
    public static final int TYPE_FLOW_CHANGE = 3;
    /** 分析类型：疼痛维度 */
    public static final int TYPE_PAIN_CHANGE = 4;
    /** 分析类型：颜色维度 */
    public static final int TYPE_COLOR_CHANGE = 5;
    /** 分析类型：Love 维度 */
    public static final int TYPE_LOVE_CHANGE = 6;
    /** 分析类型：带下维度 */
    public static final int TYPE_LEUKORRHEA_CHANGE = 7;
    /** 分析类型：症状维度 */
    public static final int TYPE_SYMPTOM_CHANGE = 8;
    /** 分析类型：体重维度 */
    public static final int TYPE_WEIGHT_CHANGE = 9;
    /** 分析类型：体温维度 */
    public static final int TYPE_TEMP_CHANGE = 10;
    /** 分析类型：预测维度 */
    public static final int TYPE_PREDICTION_CHANGE = 11;
    /** 分析类型：情绪维度 */
    public static final int TYPE_MOOD_CHANGE = 12;

    /**
     * Declared explicitly so Java serialization uses this number rather than one computed from the
     * class structure.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id back through setId,
     * and hasKey treats null as not yet stored.
     */
    private Long id;
    /**
     * Meant to hold one of the TYPE_ constants, but the setter accepts any int; the table's unique
     * index rejects a second plain insert with the same value.
     */
    private int analysisType;
    private long lastRecordDate;
    private int hasUpdate;
    /**
     * Timestamps are kept as text exactly as given; this class neither parses nor formats them,
     * and null is stored as SQL NULL.
     */
    private String lastCalculatedAt;
    private int resultVersion;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * Argument order matches the table's column order, which lets the DAO's readEntity pass cursor
     * columns straight through by position.
     */
    public PeriodAnalysisState(Long id, int analysisType, long lastRecordDate,
            int hasUpdate, String lastCalculatedAt, int resultVersion, int status,
            String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.analysisType = analysisType;
        this.lastRecordDate = lastRecordDate;
        this.hasUpdate = hasUpdate;
        this.lastCalculatedAt = lastCalculatedAt;
        this.resultVersion = resultVersion;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    /**
     * Leaves numeric fields at 0 and id and the text fields null; the DAO's readEntity overload
     * that takes an existing entity fills such an instance through the setters.
     */
    public PeriodAnalysisState() {
    }

    public int getAnalysisType() {
        return analysisType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getHasUpdate() {
        return hasUpdate;
    }

    public Long getId() {
        return id;
    }

    public String getLastCalculatedAt() {
        return lastCalculatedAt;
    }

    public long getLastRecordDate() {
        return lastRecordDate;
    }

    public int getOpType() {
        return opType;
    }

    public int getResultVersion() {
        return resultVersion;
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

    public void setAnalysisType(int analysisType) {
        this.analysisType = analysisType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastCalculatedAt(String lastCalculatedAt) {
        this.lastCalculatedAt = lastCalculatedAt;
    }

    public void setLastRecordDate(long lastRecordDate) {
        this.lastRecordDate = lastRecordDate;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setResultVersion(int resultVersion) {
        this.resultVersion = resultVersion;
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
}
