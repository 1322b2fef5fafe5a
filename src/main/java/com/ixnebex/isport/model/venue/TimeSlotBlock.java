/*
 * Describes one time point for a venue and sport. It keeps start and end both as Long values and
 * as ready-made display strings, along with the ids and names of the sport type and the venue.
 * Each numeric value and its string are set independently, so nothing here keeps them in step.
 * Unlike TimeSlot, it declares no equals or hashCode of its own.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class TimeSlotBlock extends BaseModel {

	/** id */
	private Long id;

	/** 开始时间点 */
	private Long startTimeSlot;

	/** 结束时间点 */
	private Long endTimeSlot;

	/** 开始时间点（展示字符串） */
	private String startTimeSlotString;

	/** 结束时间点（展示字符串） */
	private String endTimeSlotString;

	/** 运动类型字典id */
	private Long sportTypeDictId;

	/** 运动类型字典名称 */
	private String sportTypeDictName;

	/** 场馆基本信息id */
	private Long venueBaseInfoId;

	/** 场馆基本信息名称 */
	private String venueBaseInfoName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Set apart from endTimeSlot, so a caller changing one must update the other itself.
	 */
	public String getEndTimeSlotString() {
		return endTimeSlotString;
	}

	public void setEndTimeSlotString(String endTimeSlotString) {
		this.endTimeSlotString = endTimeSlotString;
	}

	/**
	 * Long here, while TimeSlot uses Integer for its start and end points, so values passed
	 * between the two need converting.
	 */
	public Long getEndTimeSlot() {
		return endTimeSlot;
	}

	public void setEndTimeSlot(Long endTimeSlot) {
		this.endTimeSlot = endTimeSlot;
	}

	public String getStartTimeSlotString() {
		return startTimeSlotString;
	}

	public void setStartTimeSlotString(String startTimeSlotString) {
		this.startTimeSlotString = startTimeSlotString;
	}

	public Long getStartTimeSlot() {
		return startTimeSlot;
	}

	public void setStartTimeSlot(Long startTimeSlot) {
		this.startTimeSlot = startTimeSlot;
	}

	public String getSportTypeDictName() {
		return sportTypeDictName;
	}

	public void setSportTypeDictName(String sportTypeDictName) {
		this.sportTypeDictName = sportTypeDictName;
	}

	/**
	 * Held as a Long, whereas VenueSiteBlock keeps its sportTypeDictId as a String, so one side
	 * must be converted before comparing.
	 */
	public Long getSportTypeDictId() {
		return sportTypeDictId;
	}

	public void setSportTypeDictId(Long sportTypeDictId) {
		this.sportTypeDictId = sportTypeDictId;
	}

	public Long getVenueBaseInfoId() {
		return venueBaseInfoId;
	}

	public void setVenueBaseInfoId(Long venueBaseInfoId) {
		this.venueBaseInfoId = venueBaseInfoId;
	}

	public String getVenueBaseInfoName() {
		return venueBaseInfoName;
	}

	public void setVenueBaseInfoName(String venueBaseInfoName) {
		this.venueBaseInfoName = venueBaseInfoName;
	}
}
