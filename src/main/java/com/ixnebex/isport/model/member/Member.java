/*
 * Full member profile. Only mobile, realName, iconPhoto, gender and birth have setters, so these
 * are the fields client code can edit; id, creditValues and points are read-only and come only
 * from deserialization. Wrapper-typed fields such as the Long ones stay null when a value is
 * absent.
 */
package com.ixnebex.isport.model.member;

import java.util.Date;

public class Member {

	public enum Gender {
		male, female
	}

	private Long id;

	private String mobile;

	private String realName;

	private String iconPhoto;

	private Gender gender;

	private Date birth;

	private Long creditValues;

	private Long points;

	public Long getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRealName() {
		return realName;
	}

	public String getIconPhoto() {
		return iconPhoto;
	}

	public Gender getGender() {
		return gender;
	}

	public Date getBirth() {
		return birth;
	}

	public Long getCreditValues() {
		return creditValues;
	}

	public Long getPoints() {
		return points;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIconPhoto(String iconPhoto) {
		this.iconPhoto = iconPhoto;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}
}
