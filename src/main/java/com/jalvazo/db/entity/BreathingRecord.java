/*
 * Plain entity for one breathing practice session, which BreathingRecordDao reads and writes
 * column by column through its getters, setters and full constructor. Besides session data it
 * carries three sync fields, isDeleted, opType and rowVersion, which the shorter constructor
 * leaves at 0.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 呼吸练习记录
 */
public class BreathingRecord implements Serializable {
    /**
     * Java serialization checks this value when reading; pinning it stops the JVM from deriving it
     * from the class layout.
     */
    private static final long serialVersionUID = -1L; // 设置一个固定的版本号

    /**
     * Boxed so it can be null before insert; BreathingRecordDao.hasKey tests it for null, and
     * updateKeyAfterInsert fills in the generated row id.
     */
    public Long id;

    /** 呼吸类型,比如 `默认`,`放松`,`睡眠`,等 */
    public String patternName;
    /** 呼吸类型index */
    public int patternIndex;
    /** 练习开始时间 */
    public String startTime;
    /** 练习结束时间 */
    public String endTime;
    /** 练习日期,主要用于日历图表显示 */
    public String recordDate;
    /** 练习时长,秒(s) */
    public int durationSeconds;
    /** 练习轮数 */
    public int cycleCount;
    // ==== 同步系统字段 ====
    /** 是否删除记录，0=未删除，1=已删除 */
    public int isDeleted;
    /** 0=null，1=插入，2=更新，3=删除 */
    public int opType;
    /** 行版本/时间戳，用于冲突解决 */
    public int rowVersion;

    /**
     * Used when no sync state is known yet; the three sync ints keep 0, which the DAO's NOT NULL
     * columns accept.
     */
    public BreathingRecord(Long id, String patternName, int patternIndex,
            String startTime, String endTime, String recordDate,
            int durationSeconds, int cycleCount) {
        this.id = id;
        this.patternName = patternName;
        this.patternIndex = patternIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordDate = recordDate;
        this.durationSeconds = durationSeconds;
        this.cycleCount = cycleCount;
    }

    /**
     * Lets callers build an empty record and fill it through the setters.
     */
    public BreathingRecord() {
    }

    /**
     * Takes every column in the same order as BreathingRecordDao.Properties; readEntity uses it to
     * build a record from one cursor row.
     */
    public BreathingRecord(Long id, String patternName, int patternIndex,
            String startTime, String endTime, String recordDate,
            int durationSeconds, int cycleCount, int isDeleted, int opType,
            int rowVersion) {
        this.id = id;
        this.patternName = patternName;
        this.patternIndex = patternIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordDate = recordDate;
        this.durationSeconds = durationSeconds;
        this.cycleCount = cycleCount;
        this.isDeleted = isDeleted;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    /**
     * The getters and setters below are what BreathingRecordDao binds from and reads into, so a
     * rename here must be matched there.
     */
    public int getCycleCount() {
        return this.cycleCount;
    }

    public int getDurationSeconds() {
        return this.durationSeconds;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public Long getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getOpType() {
        return this.opType;
    }

    public int getPatternIndex() {
        return this.patternIndex;
    }

    public String getPatternName() {
        return this.patternName;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    
}
