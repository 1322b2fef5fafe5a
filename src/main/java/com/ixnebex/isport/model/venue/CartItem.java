/*
 * Cart line for a booking, extending BaseModel. CartItemAdapter reads its price, quantity, reserve
 * date and site name, and every field has a setter, so a line can be built on the client.
 * specificationId has a setter but no getter.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class CartItem extends BaseModel {

	private Long specificationId;

	private Integer quantity;

	private Double price;

	private String siteName;

	private String reserveDate;

	public Integer getQuantity() {
		return quantity;
	}

	public Double getPrice() {
		return price;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	public void setSpecificationId(Long specificationId) {
		this.specificationId = specificationId;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}
}
