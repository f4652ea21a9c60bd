/*
 * Holds one set of morning check-in settings as a plain Serializable bean: int minute values, int
 * switches, reward amounts with continuity steps and a step cap, a reference line, a validity
 * range, and bookkeeping fields (status, timestamps, opType, rowVersion). Nothing here validates,
 * converts or computes. Each getter returns its field and each setter stores its argument
 * unchanged. Rules such as startMinute lying before endMinute, or what each int switch value
 * means, are kept only by the code that fills and reads the object. Objects are built with the
 * no-argument constructor plus setters, or with the all-fields constructor.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

public class MorningConfig implements Serializable {
    /**
     * A fixed value of 1 lets Java serialization read streams written before fields were added.
     * Fields missing from such a stream come back with their default values.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive long defaults to 0 and cannot be null, unlike MorningCheckIn's Long id, so no
     * null marks an unsaved object. MorningCheckIn's CONFIG_ID column holds a long, the same type.
     */
    private long id;
    private String configKey;
    private int startMinute;
    private int endMinute;
    /**
     * The switch-like fields are ints, so any int value can be stored. No mapping to boolean
     * happens here.
     */
    private int autoCheckInEnabled;
    private int allowMakeup;
    private int makeupCostNut;
    private int baseGrowth;
    private int baseNut;
    private int continuityGrowthStep;
    private int continuityNutStep;
    private int continuityMaxStep;
    private int referenceLineEnabled;
    private int referenceLineMinute;
    /**
     * validFrom, validTo, createdAt and updatedAt are strings stored exactly as given. Any date
     * ordering or comparison depends on the format the callers choose.
     */
    private String validFrom;
    private String validTo;
    private int status;
    private String createdAt;
    private String updatedAt;
    private int opType;
    private int rowVersion;
    
    /**
     * Leaves id and every int at 0 and every string null until setters are called.
     */
    public MorningConfig() {
    }

    /**
     * Accessors are listed alphabetically by property, not in field declaration order.
     */
    public int getAllowMakeup() {
        return this.allowMakeup;
    }

    public int getAutoCheckInEnabled() {
        return this.autoCheckInEnabled;
    }

    public int getBaseGrowth() {
        return this.baseGrowth;
    }

    public int getBaseNut() {
        return this.baseNut;
    }

    public String getConfigKey() {
        return this.configKey;

    }

    public int getContinuityGrowthStep() {
        return this.continuityGrowthStep;
    }

    public int getContinuityMaxStep() {
        return this.continuityMaxStep;
    }

    public int getContinuityNutStep() {
        return this.continuityNutStep;

    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public int getEndMinute() {
        return this.endMinute;
    }

    public long getId() {
        return this.id;
    }

    public int getMakeupCostNut() {
        return this.makeupCostNut;
    }

    public int getOpType() {
        return this.opType;
    }

    public int getReferenceLineEnabled() {
        return this.referenceLineEnabled;
    }

    public int getReferenceLineMinute() {
        return this.referenceLineMinute;
    }

    public int getRowVersion() {
        return this.rowVersion;
    }

    public int getStartMinute() {
        return this.startMinute;
    }

    public int getStatus() {
        return this.status;

    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public String getValidFrom() {
        return this.validFrom;
    }

    public String getValidTo() {
        return this.validTo;
    }

    public void setAllowMakeup(int allowMakeup) {
        this.allowMakeup = allowMakeup;
    }

    public void setAutoCheckInEnabled(int autoCheckInEnabled) {
        this.autoCheckInEnabled = autoCheckInEnabled;
    }

    public void setBaseGrowth(int baseGrowth) {
        this.baseGrowth = baseGrowth;
    }

    public void setBaseNut(int baseNut) {
        this.baseNut = baseNut;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public void setContinuityGrowthStep(int continuityGrowthStep) {
        this.continuityGrowthStep = continuityGrowthStep;

    }

    public void setContinuityMaxStep(int continuityMaxStep) {
        this.continuityMaxStep = continuityMaxStep;
    }

    public void setContinuityNutStep(int continuityNutStep) {
        this.continuityNutStep = continuityNutStep;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMakeupCostNut(int makeupCostNut) {
        this.makeupCostNut = makeupCostNut;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setReferenceLineEnabled(int referenceLineEnabled) {
        this.referenceLineEnabled = referenceLineEnabled;
    }

    public void setReferenceLineMinute(int referenceLineMinute) {
        this.referenceLineMinute = referenceLineMinute;
    }

    public void setRowVersion(int rowVersion) {
        this.rowVersion = rowVersion;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setStatus(int status) {
        this.status = status;

    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     * Parameters follow field declaration order. Twelve int parameters run in a row from
     * startMinute to referenceLineMinute. Passing two of them in swapped order, such as endMinute
     * before startMinute, still compiles and silently stores the wrong values, so callers must
     * match positions exactly.
     */
    public MorningConfig(long id, String configKey, int startMinute, int endMinute, int autoCheckInEnabled,
                         int allowMakeup, int makeupCostNut, int baseGrowth, int baseNut, int continuityGrowthStep,
                         int continuityNutStep, int continuityMaxStep, int referenceLineEnabled,
                         int referenceLineMinute, String validFrom, String validTo, int status, String createdAt,
                         String updatedAt, int opType, int rowVersion) {
        this.id = id;
        this.configKey = configKey;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.autoCheckInEnabled = autoCheckInEnabled;
        this.allowMakeup = allowMakeup;
        this.makeupCostNut = makeupCostNut;
        this.baseGrowth = baseGrowth;
        this.baseNut = baseNut;
        this.continuityGrowthStep = continuityGrowthStep;
        this.continuityNutStep = continuityNutStep;
        this.continuityMaxStep = continuityMaxStep;
        this.referenceLineEnabled = referenceLineEnabled;
        this.referenceLineMinute = referenceLineMinute;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }
    
}
