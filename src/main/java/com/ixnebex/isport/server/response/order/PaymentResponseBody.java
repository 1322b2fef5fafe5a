/*
 * Wraps one Payment, not a list, in a private rows field while extending PageableResponseBody.
 */
package com.ixnebex.isport.server.response.order;

import com.ixnebex.isport.model.order.Payment;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

public class PaymentResponseBody extends PageableResponseBody {
	private Payment rows;

	public Payment getRows() {
		return rows;
	}

	public void setRows(Payment rows) {
		this.rows = rows;
	}
}
