package com.ixnebex.isport.activity.moment.event;

import com.ixnebex.isport.model.member.MemberSummary;

/**
 * 用户单击事件
 */
public class UserClickEvent {
    /**
     * Only author is set here; userId stays 0 unless assigned separately.
     */
    public long userId;
	public MemberSummary author;
	public UserClickEvent(MemberSummary author){
		this.author=author;
	}
}
