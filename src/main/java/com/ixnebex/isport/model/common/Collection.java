/*
 * Favorite record made of public fields: an id, a member, a target kind and a timestamp, with no
 * accessors.
 */
package com.ixnebex.isport.model.common;

import com.ixnebex.isport.model.member.MemberSummary;

import java.util.Date;

public class Collection {
	public enum CollectionsType {
		NEWS, GROUP, VENUE
	}

	public Long id;
	public MemberSummary member;
	public CollectionsType type;
	public Date commentsTime;
}
