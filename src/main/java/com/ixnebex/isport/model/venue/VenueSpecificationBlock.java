/*
 * Describes one priced block of a venue site in one time slot. Its ids and price stay fixed once
 * loaded, while status, stock and quantity can be changed through setters.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class VenueSpecificationBlock extends BaseModel {

	/**
	 * Site states canUse, using, used and unUse, named exactly as declared.
	 */
	public enum VenueProjectSiteStatus {
		canUse, using, used, unUse
	}

	private Long id;

	private Long venueSiteID;

	/**
	 * Id of the time slot this block covers, paired with venueSiteID to place the block.
	 */
	private Long timeSplotID;

	private Double price;

	private VenueProjectSiteStatus venueProjectSiteStatus;

	/**
	 * Stock and quantity are separate boxed counts; the setters store any value, null or negative
	 * included, with no checks.
	 */
	private Integer stock;

	private Integer quantity;

	public Long getId() {
		return id;
	}

	public Long getVenueSiteID() {
		return venueSiteID;
	}

	public Long getTimeSplotID() {
		return timeSplotID;
	}

	public Double getPrice() {
		return price;
	}

	public VenueProjectSiteStatus getVenueProjectSiteStatus() {
		return venueProjectSiteStatus;
	}

	public Integer getStock() {
		return stock;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setVenueProjectSiteStatus(VenueProjectSiteStatus venueProjectSiteStatus) {
		this.venueProjectSiteStatus = venueProjectSiteStatus;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
}
