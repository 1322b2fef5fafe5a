/*
 * A member's standing entry for a team: a result value from Standing.Result plus free-text
 * description, set separately with no getters.
 */
package com.ixnebex.isport.server.request.dare;

import com.ixnebex.isport.model.dare.Standing;

public class StandingDareRequest {

	private Long memberId;

	private Long teamId;

	private Standing.Result result;

	private String description;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public void setResult(Standing.Result result) {
		this.result = result;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
