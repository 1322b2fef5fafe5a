/*
 * Data for a race: title, sport type id, rule, venue, date and member id, each set separately with
 * no getters.
 */
package com.ixnebex.isport.server.request.race;

import java.util.Date;

public class RaceRequest {

	private String title;

	private Long sportTypeId;

	private String rule;

	/**
	 * Venue is free text here, not a venue id.
	 */
	private String venue;

	private Date date;

	private Long memberId;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSportTypeId(Long sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
