/*
 * Order id and member id for an order operation, each set separately.
 */
package com.ixnebex.isport.server.request.order;

public class OrderRequest {

	private Long id;

	private Long memberId;

	public void setId(Long id) {
		this.id = id;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
