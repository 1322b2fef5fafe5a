/*
 * Holds one public member id, also reachable through a getter and setter.
 */
package com.ixnebex.isport.server.request.team;

public class TeamCommonRequest {
	public Long memberId;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
