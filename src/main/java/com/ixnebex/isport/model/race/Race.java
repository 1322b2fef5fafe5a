/*
 * Serializable race record: title, venue, date, rule text, sport type, a member and the list of
 * players. The venue here is a plain String rather than the Venue model used by orders. There are
 * no setters, so all values come from deserialization.
 */
package com.ixnebex.isport.model.race;

import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.member.MemberSummary;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Race implements Serializable {

	private Long id;

	private String title;

	private String venue;

	private Date date;

	private String rule;

	private SportType sportType;

	private MemberSummary member;

	private List<MemberSummary> players;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getVenue() {
		return venue;
	}

	public Date getDate() {
		return date;
	}

	public String getRule() {
		return rule;
	}

	public SportType getSportType() {
		return sportType;
	}

	public MemberSummary getMember() {
		return member;
	}

	public List<MemberSummary> getPlayers() {
		return players;
	}
}
