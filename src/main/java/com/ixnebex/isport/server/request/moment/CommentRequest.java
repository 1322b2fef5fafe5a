/*
 * Member id and comment text for a moment, set through two setters with no getters.
 */
package com.ixnebex.isport.server.request.moment;

public class CommentRequest {

	private Long memberId;

	private String content;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
