/*
 * Describes one dated entry of a venue project, with a weekday label and remaining stock. The
 * selected flag is the only field the code can change after loading.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

import java.util.Date;

public class VenueProjectDateSummary extends BaseModel {

	private Long id;

	private Date projectDate;

	private String weekName;

	private Integer stock;

	/**
	 * Null until it is set, either on loading or through setSelected.
	 */
	private Boolean selected;

	public Long getId() {
		return id;
	}

	public Date getProjectDate() {
		return projectDate;
	}

	public String getWeekName() {
		return weekName;
	}

	public Integer getStock() {
		return stock;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
