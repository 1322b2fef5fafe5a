/*
 * Groups one day's venue state under a single key: the time-slot rows, and the sites still left
 * for a sport. Both lists start empty, so each getter returns a non-null list until a setter
 * replaces it.
 */
package com.ixnebex.isport.model.venue;

import java.util.ArrayList;
import java.util.List;

/**
 * 某天场馆的状态
 * 
 */
public class VenueProjectDate {

	/** 场馆项目状态记录唯一key */
	private Long venueProjectDateID;
	/** 存储这天的所有时间数据 **/
	private List<TimeSlotRowBlock> timeSlotRowBlockList = new ArrayList<>();
	/** 存储这项运动剩下的所有场地数据 **/
	private List<VenueSiteBlock> venueSiteBlockList = new ArrayList<>();

	public List<TimeSlotRowBlock> getTimeSlotRowBlockList() {
		return timeSlotRowBlockList;
	}

	/**
	 * Swaps in the given reference without copying, and passing null makes the getter return null
	 * afterward.
	 */
	public void setTimeSlotRowBlockList(
			List<TimeSlotRowBlock> timeSlotRowBlockList) {
		this.timeSlotRowBlockList = timeSlotRowBlockList;
	}

	public List<VenueSiteBlock> getVenueSiteBlockList() {
		return venueSiteBlockList;
	}

	public void setVenueSiteBlockList(List<VenueSiteBlock> venueSiteBlockList) {
		this.venueSiteBlockList = venueSiteBlockList;
	}

	public Long getVenueProjectDateID() {
		return venueProjectDateID;
	}

	public void setVenueProjectDateID(Long venueProjectDateID) {
		this.venueProjectDateID = venueProjectDateID;
	}
}
