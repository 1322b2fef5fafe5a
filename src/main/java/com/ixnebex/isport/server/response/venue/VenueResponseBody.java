/*
 * The rows field holds one full Venue, readable directly or through getRows.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class VenueResponseBody extends BaseResponseBody {

	public Venue rows;

	public Venue getRows() {
		return rows;
	}
}
