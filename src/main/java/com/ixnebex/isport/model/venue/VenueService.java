/*
 * Holds the name of one service a venue offers, exposed read-only.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class VenueService extends BaseModel {

	private String serviceName;

	public String getServiceName() {
		return serviceName;
	}
}
