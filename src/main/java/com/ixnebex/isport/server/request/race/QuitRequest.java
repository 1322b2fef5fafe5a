/*
 * Member id fixed when the object is built, with no accessor.
 */
package com.ixnebex.isport.server.request.race;

public class QuitRequest {

	private Long memberId;

	public QuitRequest(Long memberId) {
		this.memberId = memberId;
	}
}
