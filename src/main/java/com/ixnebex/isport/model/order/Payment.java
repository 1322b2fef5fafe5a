/*
 * Read-only payment parameters: paymentId, sn, key, seller, partner and an expire Date, all filled
 * by deserialization, since there are no setters or constructor.
 */
package com.ixnebex.isport.model.order;

import java.util.Date;

public class Payment {

	private Long paymentId;

	private String sn;

	private String key;

	private String seller;

	private String partner;

	private Date expire;

	public Long getPaymentId() {
		return paymentId;
	}

	public String getSn() {
		return sn;
	}

	public String getKey() {
		return key;
	}

	public String getSeller() {
		return seller;
	}

	public String getPartner() {
		return partner;
	}

	public Date getExpire() {
		return expire;
	}
}
