/*
 * A list of venue filters in the public rows field, readable directly or through getRows.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.venue.Filter;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class FilterListResponseBody extends BaseResponseBody {

	public List<Filter> rows;

	public List<Filter> getRows() {
		return rows;
	}
}
