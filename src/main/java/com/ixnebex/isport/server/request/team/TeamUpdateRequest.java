/*
 * Team changes sent by a member: name, photo, notice and introduction. Each is set separately, and
 * fields never set stay null.
 */
package com.ixnebex.isport.server.request.team;

public class TeamUpdateRequest {

	private Long memberId;

	private String name;

	private String photoUrl;

	private String notice;

	private String introduce;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
