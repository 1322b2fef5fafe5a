/*
 * Holds the name of one feature of a venue, exposed read-only.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class VenueFeature extends BaseModel {

	private String featuresName;

	public String getFeaturesName() {
		return featuresName;
	}
}
