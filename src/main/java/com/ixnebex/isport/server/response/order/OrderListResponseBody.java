/*
 * A paged list of orders. The rows field is public, so it can be read directly or through getRows.
 */
package com.ixnebex.isport.server.response.order;

import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class OrderListResponseBody extends PageableResponseBody {

	public List<Order> rows;

	public List<Order> getRows() {
		return rows;
	}
}
