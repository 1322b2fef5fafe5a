/*
 * Pairs one TimeSlotBlock with the VenueSpecificationBlock entries for that time point, forming
 * one row of a day's schedule. Its list is null until set, unlike the lists in VenueProjectDate.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

import java.util.List;

public class TimeSlotRowBlock extends BaseModel {

	/** 这一行的时间点 */
	private TimeSlotBlock timeSlotBlock;

	/** 这一行的场次数据 */
	private List<VenueSpecificationBlock> venueSpecificationBlockList;

	public TimeSlotBlock getTimeSlotBlock() {
		return timeSlotBlock;
	}

	public void setTimeSlotBlock(TimeSlotBlock timeSlotBlock) {
		this.timeSlotBlock = timeSlotBlock;
	}

	public List<VenueSpecificationBlock> getVenueSpecificationBlockList() {
		return venueSpecificationBlockList;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through this
	 * row.
	 */
	public void setVenueSpecificationBlockList(
			List<VenueSpecificationBlock> venueSpecificationBlockList) {
		this.venueSpecificationBlockList = venueSpecificationBlockList;
	}
}
