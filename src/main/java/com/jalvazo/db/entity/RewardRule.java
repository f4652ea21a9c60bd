/*
 * Plain serializable holder for one reward rule, with sixteen fields and their getters and
 * setters. RewardRuleDao reads and writes it through these accessors. Its sixteen-argument
 * constructor takes values in the same order as the REWARD_RULE columns, which
 * RewardRuleDao.readEntity relies on when building objects from a cursor.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 奖励规则表
 */
public class RewardRule implements Serializable {
	/**
	 * A fixed id lets instances serialized earlier still deserialize after compatible field
	 * changes; changing it makes those older forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row key, stored in the _id column; RewardRuleDao writes the new row id here after an insert.
	 */
	private long id;
	/**
	 * The String fields may be null; RewardRuleDao stores a null as SQL NULL and reads NULL back
	 * as null.
	 */
	private String title;
	/**
	 * The int fields map to NOT NULL integer columns and hold 0 until set when built with the
	 * no-argument constructor.
	 */
	private int rewardType;
	private int rewardValue;
	private String rewardUnit;
	private int triggerType;
	/**
	 * Kept as a plain string; nothing in this class parses or checks its contents.
	 */
	private String triggerConditionJson;
	private int repeatType;
	private int cooldownDays;
	private int orderNum;
	private int archiveStatus;
	private int status;
	private String createdAt;
	private String updatedAt;
	private int opType;
	private int rowVersion;

	/**
	 * Leaves every numeric field at 0 and every String at null until setters run.
	 */
	public RewardRule() {
	}

	public int getArchiveStatus() {
		return this.archiveStatus;
	}

	public int getCooldownDays() {
		return this.cooldownDays;
	}

	public String getCreatedAt() {
		return this.createdAt;
	}

	public long getId() {
		return this.id;
	}

	public int getOpType() {
		return this.opType;
	}

	public int getOrderNum() {
		return this.orderNum;
	}

	public int getRepeatType() {
		return this.repeatType;
	}

	public int getRewardType() {
		return this.rewardType;
	}

	public String getRewardUnit() {
		return this.rewardUnit;
	}

	public int getRewardValue() {
		return this.rewardValue;
	}

	public int getRowVersion() {
		return this.rowVersion;
	}

	public int getStatus() {
		return this.status;
	}

	public String getTitle() {
		return this.title;
	}

	public String getTriggerConditionJson() {
		return this.triggerConditionJson;
	}

	public int getTriggerType() {
		return this.triggerType;
	}

	public String getUpdatedAt() {
		return this.updatedAt;
	}

	public void setArchiveStatus(int archiveStatus) {
		this.archiveStatus = archiveStatus;
	}

	public void setCooldownDays(int cooldownDays) {
		this.cooldownDays = cooldownDays;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public void setRewardUnit(String rewardUnit) {
		this.rewardUnit = rewardUnit;
	}

	public void setRewardValue(int rewardValue) {
		this.rewardValue = rewardValue;
	}

	public void setRowVersion(int rowVersion) {
		this.rowVersion = rowVersion;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTriggerConditionJson(String triggerConditionJson) {
		this.triggerConditionJson = triggerConditionJson;
	}

	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Parameter order must match the column order in RewardRuleDao.readEntity. Swapping two int
	 * parameters would still compile but would put values into the wrong fields.
	 */
	public RewardRule(long id, String title, int rewardType, int rewardValue, String rewardUnit, int triggerType, String triggerConditionJson, int repeatType, int cooldownDays, int orderNum, int archiveStatus, int status, String createdAt, String updatedAt, int opType, int rowVersion) {
		this.id = id;
		this.title = title;
		this.rewardType = rewardType;
		this.rewardValue = rewardValue;
		this.rewardUnit = rewardUnit;
		this.triggerType = triggerType;
		this.triggerConditionJson = triggerConditionJson;
		this.repeatType = repeatType;
		this.cooldownDays = cooldownDays;
		this.orderNum = orderNum;
		this.archiveStatus = archiveStatus;
		this.status = status;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.opType = opType;
		this.rowVersion = rowVersion;
	}

}
