/*
 * Describes one bookable time slot with its start and end points, market and selling price, and
 * total and allocated stock. Two slots are equal exactly when their timeSlotId values are equal.
 * Sets and maps therefore treat slots by id alone, whatever their prices or stock.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

/**
 * 时间段(时间点)
 * 
 */
public class TimeSlot extends BaseModel {

	/** 时间段id */
	private Long timeSlotId;

	/** 开始时间点 */
	private Integer startTimeSlot;

	/** 结束时间点 */
	private Integer endTimeSlot;

	/** 市场价 */
	private Double marketPrice;

	/** 售价 */
	private Double price;

	/** 总库存 */
	private Integer stock;

	/** 已分配库存 */
	private Integer allocatedStock;

	public Long getTimeSlotId() {
		return timeSlotId;
	}

	public void setTimeSlotId(Long timeSlotId) {
		this.timeSlotId = timeSlotId;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public Double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(Double marketPrice) {
		this.marketPrice = marketPrice;
	}

	/**
	 * Stock already handed out, kept separately from the total. Nothing here checks that it stays
	 * within stock.
	 */
	public Integer getAllocatedStock() {
		return allocatedStock;
	}

	public void setAllocatedStock(Integer allocatedStock) {
		this.allocatedStock = allocatedStock;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getStartTimeSlot() {
		return startTimeSlot;
	}

	public void setStartTimeSlot(Integer startTimeSlot) {
		this.startTimeSlot = startTimeSlot;
	}

	public Integer getEndTimeSlot() {
		return endTimeSlot;
	}

	public void setEndTimeSlot(Integer endTimeSlot) {
		this.endTimeSlot = endTimeSlot;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain TimeSlot.
		if (o == null || getClass() != o.getClass())
			return false;
		TimeSlot timeSlot = (TimeSlot) o;
		// Two slots whose ids are both null compare as equal.
		if (timeSlotId != null ? !timeSlotId.equals(timeSlot.timeSlotId)
				: timeSlot.timeSlotId != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which agrees with equals treating two null ids as equal.
		return timeSlotId != null ? timeSlotId.hashCode() : 0;
	}
}
