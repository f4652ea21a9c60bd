/*
 * Serializable value holder with getters and setters for one result row: two cost times, a count,
 * a date string, a type string, opType and rowVersion. The six-argument constructor leaves opType
 * and rowVersion at 0, while the eight-argument one sets them too.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * 舒尔特表数据
 */
public class SchulteGridRecord implements Serializable {

	/**
	 * A fixed serialization id; changing it stops instances written earlier from deserializing.
	 */
	private static final long serialVersionUID = 8855557516315983166L;
	/**
	 * id and both cost times are boxed Long values, so they can hold null. The int fields instead
	 * default to 0.
	 */
	private Long id;
	private Long avgCostTime;
	private Long bestCostTime;
	private int times;
	private String recordDate;
	private String schulteType;
	private int opType;
	private int rowVersion;
	public SchulteGridRecord() {
	}

	public Long getAvgCostTime() {
		return this.avgCostTime;
	}

	public Long getBestCostTime() {
		return this.bestCostTime;
	}

	public Long getId() {
		return this.id;
	}

	public int getOpType() {
		return this.opType;
	}

	public String getRecordDate() {
		return this.recordDate;
	}

	public int getRowVersion() {
		return this.rowVersion;
	}

	public String getSchulteType() {
		return this.schulteType;
	}

	public int getTimes() {
		return this.times;
	}

	public void setAvgCostTime(Long avgCostTime) {
		this.avgCostTime = avgCostTime;
	}

	public void setBestCostTime(Long bestCostTime) {
		this.bestCostTime = bestCostTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setRowVersion(int rowVersion) {
		this.rowVersion = rowVersion;
	}

	public void setSchulteType(String schulteType) {
		this.schulteType = schulteType;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * Leaves opType and rowVersion at 0; other values need the eight-argument constructor or the
	 * setters.
	 */
	public SchulteGridRecord(Long id, Long avgCostTime, Long bestCostTime, int times, String recordDate, String schulteType) {
		this.id = id;
		this.avgCostTime = avgCostTime;
		this.bestCostTime = bestCostTime;
		this.times = times;
		this.recordDate = recordDate;
		this.schulteType = schulteType;
	}

	public SchulteGridRecord(Long id, Long avgCostTime, Long bestCostTime, int times, String recordDate, String schulteType, int opType, int rowVersion) {
		this.id = id;
		this.avgCostTime = avgCostTime;
		this.bestCostTime = bestCostTime;
		this.times = times;
		this.recordDate = recordDate;
		this.schulteType = schulteType;
		this.opType = opType;
		this.rowVersion = rowVersion;
	}

}
