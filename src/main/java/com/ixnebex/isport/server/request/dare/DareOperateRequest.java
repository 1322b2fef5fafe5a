/*
 * Team id and member id for an operation on a dare, set through setters.
 */
package com.ixnebex.isport.server.request.dare;

public class DareOperateRequest {

	private Long teamId;

	private Long memberId;

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
