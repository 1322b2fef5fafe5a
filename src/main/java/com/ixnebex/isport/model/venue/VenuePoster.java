/*
 * Holds the address of one poster image of a venue, exposed read-only.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class VenuePoster extends BaseModel {

	private String posterUrl;

	public String getPosterUrl() {
		return posterUrl;
	}
}
