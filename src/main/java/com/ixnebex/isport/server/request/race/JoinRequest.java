/*
 * Member id fixed when the object is built, with no accessor.
 */
package com.ixnebex.isport.server.request.race;

public class JoinRequest {

	private Long memberId;

	public JoinRequest(Long memberId) {
		this.memberId = memberId;
	}
}
