/*
 * The rows field holds a single VenueProjectDate, readable directly or through getRows.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.venue.VenueProjectDate;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class VenueProjectDateResponseBody extends BaseResponseBody {

	public VenueProjectDate rows;

	public VenueProjectDate getRows() {
		return rows;
	}
}
