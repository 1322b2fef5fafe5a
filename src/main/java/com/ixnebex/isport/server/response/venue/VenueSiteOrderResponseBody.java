/*
 * The rows field holds a single Order for a venue site, readable directly or through getRows.
 */
package com.ixnebex.isport.server.response.venue;

import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class VenueSiteOrderResponseBody extends BaseResponseBody {

	public Order rows;

	public Order getRows() {
		return rows;
	}
}
