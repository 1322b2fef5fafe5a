/*
 * Gathers the inputs for a venue site order: a member id, a list of CartItem entries, sport type,
 * venue and project ids, an appointment type and a use date. All fields are private, start as
 * null, and are read and written only through matching getters and setters, which do no checks.
 */
package com.ixnebex.isport.server.request.venue;

import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.model.venue.CartItem;

import java.util.Date;
import java.util.List;

public class VenueSiteOrderRequest {
	private Long memberId;	 //用户id

	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * changes made through it show up in this request.
	 */
	private List<CartItem> cartItems;
	
	private Long sportTypeDictId;
	
	private Long venueBaseInfoId;
	
	private Long venueProjectId;
	
	private Order.AppointmentType appointmentType;
	
	
	/**
	 * Kept as a java.util.Date, which is mutable, and passed in and out by reference like the list
	 * above.
	 */
	private Date useDate;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public List<CartItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<CartItem> cartItems) {
		this.cartItems = cartItems;
	}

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

	public Long getVenueProjectId() {
		return venueProjectId;
	}

	public void setVenueProjectId(Long venueProjectId) {
		this.venueProjectId = venueProjectId;
	}

	public Order.AppointmentType getAppointmentType() {
		return appointmentType;
	}

	public void setAppointmentType(Order.AppointmentType appointmentType) {
		this.appointmentType = appointmentType;
	}

	public Date getUseDate() {
		return useDate;
	}

	public void setUseDate(Date useDate) {
		this.useDate = useDate;
	}
}
