/*
 * Holds one day's tracked values as a serializable entity that PeriodDayRecordDao maps to a row of
 * PERIOD_DAY_RECORD. The DAO fills it either through the full constructor or through the
 * no-argument constructor plus setters, and reads it back through the getters when binding insert
 * or update statements. Primitive fields map to NOT NULL columns, while the Long id and the String
 * fields may be null and are then stored as SQL NULL.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class PeriodDayRecord implements Serializable {
    /**
     * Fixed at 1 so Java serialization treats instances as compatible across builds; changing it
     * makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key, boxed so it can be null: the DAO's hasKey treats null as a record with no row yet,
     * and updateKeyAfterInsert writes the generated row id here after an insert.
     */
    private Long id;

    /**
     * Stored in RECORD_DATE, which has a unique index, so the table holds at most one row per
     * recordDate value and inserting a second record with the same value fails on that index.
     */
    private long recordDate;
    private int flowLevel;
    private int bloodColor;
    private int painLevel;
    private int loveStatus;
    /**
     * The Json String fields are stored as opaque TEXT; nothing in this class parses or checks
     * their contents.
     */
    private String loveDetailJson;
    private int leukorrheaType;
    private String symptomJson;
    private int moodValue;
    /**
     * Both float values are written with bindDouble and read back with getFloat, so each value is
     * widened to double on its way into the REAL column and narrowed again when read.
     */
    private float weightValue;
    private float temperatureValue;
    private int poopValue;
    private String sleepJson;
    private String habitJson;
    private String note;
    private int periodStatus;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;

    /**
     * STATUS_DELETED shares the value -1 with UNKNOWN, so the two cannot be told apart once stored
     * in an int field.
     */
    public static final int UNKNOWN = -1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETED = -1;
    /**
     * Argument order follows the DAO's column order 0 to 21, which readEntity relies on when it
     * passes cursor values positionally; since many neighbouring parameters share the type int,
     * reordering them here without changing readEntity would compile and silently put values in
     * the wrong fields.
     */
    public PeriodDayRecord(Long id, long recordDate, int flowLevel, int bloodColor,
            int painLevel, int loveStatus, String loveDetailJson, int leukorrheaType,
            String symptomJson, int moodValue, float weightValue, float temperatureValue,
            int poopValue, String sleepJson, String habitJson, String note, int periodStatus,
            int status, String createdAt, String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.recordDate = recordDate;
        this.flowLevel = flowLevel;
        this.bloodColor = bloodColor;
        this.painLevel = painLevel;
        this.loveStatus = loveStatus;
        this.loveDetailJson = loveDetailJson;
        this.leukorrheaType = leukorrheaType;
        this.symptomJson = symptomJson;
        this.moodValue = moodValue;
        this.weightValue = weightValue;
        this.temperatureValue = temperatureValue;
        this.poopValue = poopValue;
        this.sleepJson = sleepJson;
        this.habitJson = habitJson;
        this.note = note;
        this.periodStatus = periodStatus;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
    /**
     * Leaves every primitive field at 0 and every reference field null, for callers that fill the
     * record through setters, such as the DAO's readEntity overload that updates an existing
     * instance.
     */
    public PeriodDayRecord() {
    }
    public int getBloodColor() {
        return this.bloodColor;
    }
    public String getCreatedAt() {
        return this.createdAt;
    }
    public int getFlowLevel() {
        return this.flowLevel;
    }
    public String getHabitJson() {
        return this.habitJson;
    }
    public Long getId() {
        return this.id;
    }
    public int getLeukorrheaType() {
        return this.leukorrheaType;
    }
    public String getLoveDetailJson() {
        return this.loveDetailJson;
    }
    public int getLoveStatus() {
        return this.loveStatus;
    }
    public int getMoodValue() {
        return this.moodValue;
    }
    public String getNote() {
        return this.note;
    }
    public int getOpType() {
        return this.opType;
    }
    public int getPainLevel() {
        return this.painLevel;
    }
    public int getPeriodStatus() {
        return this.periodStatus;
    }
    public int getPoopValue() {
        return this.poopValue;
    }
    public long getRecordDate() {
        return this.recordDate;
    }
    public int getRowVersion() {
        return this.rowVersion;
    }
    public String getSleepJson() {
        return this.sleepJson;
    }
    public int getStatus() {
        return this.status;
    }
    public String getSymptomJson() {
        return this.symptomJson;
    }
    public float getTemperatureValue() {
        return this.temperatureValue;
    }
    public String getUpdatedAt() {
        return this.updatedAt;
    }
    public float getWeightValue() {
        return this.weightValue;
    }
    public void setBloodColor(int bloodColor) {
        this.bloodColor = bloodColor;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    public void setFlowLevel(int flowLevel) {
        this.flowLevel = flowLevel;
    }
    public void setHabitJson(String habitJson) {
        this.habitJson = habitJson;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLeukorrheaType(int leukorrheaType) {
        this.leukorrheaType = leukorrheaType;
    }
    public void setLoveDetailJson(String loveDetailJson) {
        this.loveDetailJson = loveDetailJson;
    }
    public void setLoveStatus(int loveStatus) {
        this.loveStatus = loveStatus;
    }
    public void setMoodValue(int moodValue) {
        this.moodValue = moodValue;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setOpType(int opType) {
        this.opType = opType;
    }
    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }
    public void setPeriodStatus(int periodStatus) {
        this.periodStatus = periodStatus;
    }
    public void setPoopValue(int poopValue) {
        this.poopValue = poopValue;
    }
    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }
    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }
    public void setSleepJson(String sleepJson) {
        this.sleepJson = sleepJson;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setSymptomJson(String symptomJson) {
        this.symptomJson = symptomJson;
    }
    public void setTemperatureValue(float temperatureValue) {
        this.temperatureValue = temperatureValue;
    }
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    public void setWeightValue(float weightValue) {
        this.weightValue = weightValue;
    }
}
