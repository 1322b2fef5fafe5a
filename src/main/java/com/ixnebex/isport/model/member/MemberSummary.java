/*
 * Short member record of id, real name, icon photo and mobile. It is Serializable, so it can be
 * passed in intent extras, and unlike Member every field has a setter, id included, so one can be
 * built entirely on the client.
 */
package com.ixnebex.isport.model.member;

import java.io.Serializable;

public class MemberSummary implements Serializable {

	private Long id;

	private String realName;

	private String iconPhoto;

	private String mobile;

	public Long getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public String getIconPhoto() {
		return iconPhoto;
	}

	public String getMobile() {
		return mobile;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIconPhoto(String iconPhoto) {
		this.iconPhoto = iconPhoto;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
