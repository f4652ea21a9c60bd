/*
 * Holds one reminder's values as public fields with matching getters and setters, and is
 * Serializable. Setters store what they are given without checking ranges or formats.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "REMINDER".
 */
public class Reminder implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is a primitive long, so a reminder that was never assigned one reads 0 rather than
     * null.
     */
    public long id;
    public int type;
    public long ownerId;
    public String title;
    public String content;
    /**
     * Stored as given. No sign or range is enforced here.
     */
    public int priDay;
    /**
     * hour and minite are plain ints, and their setters accept any value, including ones outside a
     * clock's range.
     */
    public int hour;
    public int minite;
    /**
     * Kept as an unparsed string, and null is allowed.
     */
    public String repeatRule;
    public int status;

    public Reminder() {
    }

    /**
     * Fills every field in declaration order. The no-argument constructor leaves numbers at 0 and
     * strings at null.
     */
    public Reminder(long id, int type, long ownerId, String title, String content, int priDay, int hour, int minite, String repeatRule, int status) {
        this.id = id;
        this.type = type;
        this.ownerId = ownerId;
        this.title = title;
        this.content = content;
        this.priDay = priDay;
        this.hour = hour;
        this.minite = minite;
        this.repeatRule = repeatRule;
        this.status = status;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPriDay() {
        return this.priDay;
    }

    public void setPriDay(int priDay) {
        this.priDay = priDay;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinite() {
        return this.minite;
    }

    public void setMinite(int minite) {
        this.minite = minite;
    }

    public String getRepeatRule() {
        return this.repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
