/*
 * A member's comment with a star rating stored as Long; nothing here limits the star range.
 */
package com.ixnebex.isport.server.request.news;

public class CommentsRequest {

	private Long memberId;

	private Long star;

	private String content;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setStar(Long star) {
		this.star = star;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
