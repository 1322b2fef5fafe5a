/*
 * Profile fields to update: real name, gender, birth date, photo and chosen interest ids. They are
 * set one at a time, and any field never set stays null.
 */
package com.ixnebex.isport.server.request;

import com.ixnebex.isport.model.member.Member;

import java.util.Date;
import java.util.List;

public class UpdateRequest {

	private String realName;

	private Member.Gender gender;

	private Date birth;

	private String iconPhoto;

	/**
	 * The setter keeps the list reference it is given, so later changes to the caller's list show
	 * here.
	 */
	private List<Long> interestIds;

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setGender(Member.Gender gender) {
		this.gender = gender;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public void setIconPhoto(String iconPhoto) {
		this.iconPhoto = iconPhoto;
	}

	public void setInterestIds(List<Long> interestIds) {
		this.interestIds = interestIds;
	}
}
