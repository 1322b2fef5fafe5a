/*
 * Serializable order record with its fee, dates, status, verification code, the venue and project
 * it belongs to, and its cart items. All fields are read-only and wrapper-typed, so each stays
 * null when the parsed data lacks it. commented is a Boolean and can therefore be null as well as
 * true or false.
 */
package com.ixnebex.isport.model.order;

import com.ixnebex.isport.model.venue.CartItem;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.model.venue.VenueProject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {

	public enum OrderStatus {
		unpaid, paid, used, canceled, unsubscribed, expired
	}

	public enum AppointmentType {
		member, venueMember
	}

	public enum ViewType {
		create, detail
	}

	private Long id;

	private String sn;

	private Double fee;

	private Date createDate;

	private Date useDate;

	private OrderStatus orderStatus;

	private String orderStatusName;

	private String consumptionVerificationCode;

	private Boolean commented;

	private Venue venueBaseInfo;

	private VenueProject venueProject;

	/**
	 * Has the element type that CartItemAdapter.setCartItems accepts, so this list can be handed
	 * to that adapter directly.
	 */
	private List<CartItem> cartItems;

	public Long getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public Double getFee() {
		return fee;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getUseDate() {
		return useDate;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public String getConsumptionVerificationCode() {
		return consumptionVerificationCode;
	}

	public Boolean getCommented() {
		return commented;
	}

	public Venue getVenueBaseInfo() {
		return venueBaseInfo;
	}

	public VenueProject getVenueProject() {
		return venueProject;
	}

	public List<CartItem> getCartItems() {
		return cartItems;
	}
}
