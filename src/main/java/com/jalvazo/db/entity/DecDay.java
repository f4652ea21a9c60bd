/*
 * Holds one DEC_DAY row as a Serializable object with public fields plus getters and setters,
 * which DecDayDao binds to columns and reads back. The constructors differ in what they fill in.
 * The no-argument one sets only calendarType to 0 and orderNum to 10000. The eleven-argument one
 * forwards to the twelve-argument one with calendarType 0. Only the fifteen-argument one, which
 * DecDayDao.readEntity calls, also sets isDeleted, opType and rowVersion.
 */
package com.jalvazo.db.entity;

import java.io.Serializable;

/**
 * sqlite表中的实体类.
 *
 */
public class DecDay implements Serializable{

	/**
	 * With a fixed id, serialized instances stay readable after the fields change; otherwise Java
	 * computes the id from the shape of the class.
	 */
	private static final long serialVersionUID = 1L ;
	public int orderNum;//卡片排序序号
	public long id;
	public String title;
	public String content;//事件描述内容
	public String bgColor; //背景颜色
	public String bgContent;//背景内容
	public int bgType;//背景类型
	public int cardType  ;
	public int sync ;
	public String targetDate;//目标时间
	public int repeatType;//重复类型
	/**
	 * Boxed so that it can be null, mirroring the nullable CALENDAR_TYPE column; every other
	 * numeric field defaults to 0.
	 */
	public Integer calendarType;//历法类型
	public int  isDeleted;//是否删除

	/**
	 * This field has no column in DecDayDao, so it is never stored or loaded and keeps whatever
	 * value the instance already had.
	 */
	public int viewType  ;//主界面布局样式

	public int opType;
	public int rowVersion;

	/**
	 * Fields not set here keep their Java defaults: id is 0, strings are null and the other ints
	 * are 0.
	 */
	public DecDay() {
		super();
		calendarType = 0;
		orderNum = 10000;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getBgContent() {
		return bgContent;
	}

	public int getBgType() {
		return bgType;
	}

	public Integer getCalendarType() {
		return calendarType;
	}

	/**
	 * Null-safe read that turns a null calendar type into 0, for example after loading a row whose
	 * CALENDAR_TYPE is NULL.
	 */
	public int getCalendarTypeOrDefault(){
		return this.calendarType == null ? 0 : this.calendarType;
	}

	public int getCardType() {
		return cardType;
	}

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public int getOpType() {
		return opType;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public int getRowVersion() {
		return rowVersion;
	}

	public int getSync() {
		return sync;
	}

	public String getTargetDate() {
		return targetDate;
	}

	public String getTitle() {
		return title;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgContent(String bgContent) {
		this.bgContent = bgContent;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public void setCalendarType(Integer calendarType) {
		this.calendarType = calendarType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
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

	public void setRowVersion(int rowVersion) {
		this.rowVersion = rowVersion;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setTargetDate(String targetDate) {
		this.targetDate = targetDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DecDay(long id, String title, String content, String bgColor, String bgContent, int bgType, String targetDate, int repeatType, int cardType, int sync, int orderNum) {
		// Puts 0 in the calendarType slot; isDeleted, opType and rowVersion stay 0.
		this(id,title,content,bgColor,bgContent,bgType,targetDate,repeatType,0,cardType,sync,orderNum);
	}


	/**
	 * Unlike the no-argument constructor, orderNum comes from the caller and calendarType may be
	 * passed as null; isDeleted, opType and rowVersion stay 0.
	 */
	public DecDay(long id, String title, String content, String bgColor, String bgContent, int bgType, String targetDate, int repeatType, Integer calendarType, int cardType, int sync, int orderNum) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.bgColor = bgColor;
		this.bgContent = bgContent;
		this.bgType = bgType;
		this.targetDate = targetDate;
		this.repeatType = repeatType;
		this.calendarType = calendarType;
		this.cardType = cardType;
		this.sync = sync;
		this.orderNum = orderNum;
	}

	/**
	 * The parameter order matches DecDayDao's columns 0 to 14, so readEntity can pass the cursor
	 * values in sequence.
	 */
	public DecDay(long id, String title, String content,
				  String bgColor, String bgContent, int bgType, String targetDate,
				  int repeatType, Integer calendarType, int cardType, int sync,
				  int orderNum, int isDeleted, int opType, int rowVersion) {
		this.id =id;
		this.title =title;
		this.content =content;
		this.bgColor =bgColor;
		this.bgContent =bgContent;
		this.bgType =bgType;
		this.targetDate =targetDate;
		this.repeatType =repeatType;
		this.calendarType =calendarType;
		this.cardType =cardType;
		this.sync =sync;
		this.orderNum =orderNum;
		this.isDeleted =isDeleted;
		this.opType =opType;
		this.rowVersion =rowVersion;
	}
}
