/*
 * Feedback from a member. The content and its date both come from the caller; the date is not
 * taken from the clock here.
 */
package com.ixnebex.isport.server.request.feedback;

import java.util.Date;

public class FeedbackRequestBody {

	private Long memberId;

	private Date date;

	private String content;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
