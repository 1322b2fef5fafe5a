/*
 * Data for creating a team: name, introduction, team type, sport type id, member id and photo
 * address. Every field is set separately, and any field never set stays null.
 */
package com.ixnebex.isport.server.request.team;

import com.ixnebex.isport.model.team.TeamSummary;

public class CreateTeamRequest {

	private String name;

	private String introduce;

	/**
	 * Uses the Type enum of TeamSummary, so its allowed values are those of team summaries.
	 */
	private TeamSummary.Type type;

	private Long sportTypeId;

	private Long memberId;

	private String photoUrl;

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setType(TeamSummary.Type type) {
		this.type = type;
	}

	public void setSportTypeId(Long sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
