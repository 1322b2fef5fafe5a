/*
 * A list of date summaries for a venue project, alongside the base result fields.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.ArrayList;

public class VenueProjectDatesResponseBody extends BaseResponseBody {

	/**
	 * Typed as ArrayList rather than List, so any list assigned here must be an ArrayList.
	 */
	public ArrayList<VenueProjectDateSummary> rows;

	public ArrayList<VenueProjectDateSummary> getRows() {
		return rows;
	}
}
