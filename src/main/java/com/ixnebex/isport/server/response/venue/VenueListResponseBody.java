/*
 * A paged list of venues. The rows field is public, so it can be read directly or through getRows.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class VenueListResponseBody extends PageableResponseBody {

	public List<Venue> rows;

	public List<Venue> getRows() {
		return rows;
	}
}
