/*
 * Read-only area record with an id and areaName, filled by deserialization.
 */
package com.ixnebex.isport.model.common;

public class Area {

	private Long id;

	private String areaName;

	public Long getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}
}
