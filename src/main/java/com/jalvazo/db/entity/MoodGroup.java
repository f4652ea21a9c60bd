/*
 * Holds one mood group as a plain serializable object: a color and name stored as strings, two
 * float scale values, two boolean flags, an order number, and the opType and rowVersion counters.
 * No method reads or changes more than one field, and nothing validates the values it stores. The
 * constructors differ only in whether opType and rowVersion are set or left at 0.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "mood_group".
 */
public class MoodGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A primitive long, so an unset id reads as 0 rather than null and cannot mark an object as
     * not yet stored.
     */
    private long id;
    /**
     * The color is kept as a string; nothing here checks or parses its format.
     */
    private String color;
    private String name;
    /**
     * Both scale floats are stored as given, with no range check; the no-argument constructor
     * leaves them at 0.0.
     */
    private float joyScaleX;
    private float feelScaleY;
    /**
     * This flag and isDelete are primitive booleans, so they default to false and have no unset
     * state.
     */
    private boolean isCustom;
    private int orderNum;
    private boolean isDelete;
    private int opType;
    private int rowVersion;

    public MoodGroup() {
    }

    /**
     * Leaves opType and rowVersion at their default of 0; use the ten-argument form to keep both,
     * for example when copying a group that already has them set.
     */
    public MoodGroup(long id, String color, String name, float joyScaleX, float feelScaleY, boolean isCustom, int orderNum, boolean isDelete) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.joyScaleX = joyScaleX;
        this.feelScaleY = feelScaleY;
        this.isCustom = isCustom;
        this.orderNum = orderNum;
        this.isDelete = isDelete;
    }

    public MoodGroup(long id, String color, String name, float joyScaleX, float feelScaleY, boolean isCustom, int orderNum, boolean isDelete, int opType, int rowVersion) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.joyScaleX = joyScaleX;
        this.feelScaleY = feelScaleY;
        this.isCustom = isCustom;
        this.orderNum = orderNum;
        this.isDelete = isDelete;
        this.opType = opType;
        this.rowVersion = rowVersion;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getJoyScaleX() {
        return this.joyScaleX;
    }

    public void setJoyScaleX(float joyScaleX) {
        this.joyScaleX = joyScaleX;
    }

    public float getFeelScaleY() {
        return this.feelScaleY;
    }

    public void setFeelScaleY(float feelScaleY) {
        this.feelScaleY = feelScaleY;
    }

    public boolean getIsCustom() {
        return this.isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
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
