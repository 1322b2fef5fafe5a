/*
 * Holds a member id and a Page for a news request; only memberId has accessors.
 */
package com.ixnebex.isport.server.request.news;

import com.ixnebex.isport.model.common.Page;

public class NewsRequest {
	public Long memberId;				//当前登录用户id
	public Page page;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
}
