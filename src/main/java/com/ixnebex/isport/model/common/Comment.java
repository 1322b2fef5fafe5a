/*
 * Serializable comment record holding the author, text, an optional star rating, two timestamps, a
 * link to a parent comment and the id of a venue. The accessors do no validation. type and parent
 * are also public fields, so they can be changed without going through the setters.
 */
package com.ixnebex.isport.model.common;

import com.ixnebex.isport.model.member.MemberSummary;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable{
	public enum CommentType {
		NEWS, GROUP, VENUES
	}
	
	private Long id;
	private MemberSummary member;
	private String commentsInfo;
	/**
	 * star is a boxed Integer, so an unrated comment can hold null. No range is enforced here.
	 */
	private Integer star;
	private Date createDate;
	public CommentType type;
	/**
	 * parent lets comments nest. Serializing a comment also writes its whole parent chain, and a
	 * non-serializable MemberSummary value would fail at write time.
	 */
	public Comment parent;
	private Date commentsTime;
	private Long venueBaseInfoId;
	
	public Integer getStar() {
		return star;
	}
	public void setStar(Integer star) {
		this.star = star;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public MemberSummary getMember() {
		return member;
	}
	public void setMember(MemberSummary member) {
		this.member = member;
	}
	public String getCommentsInfo() {
		return commentsInfo;
	}
	public void setCommentsInfo(String commentsInfo) {
		this.commentsInfo = commentsInfo;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public CommentType getType() {
		return type;
	}
	public void setType(CommentType type) {
		this.type = type;
	}
	public Comment getParent() {
		return parent;
	}
	public void setParent(Comment parent) {
		this.parent = parent;
	}
	public Date getCommentsTime() {
		return commentsTime;
	}
	public void setCommentsTime(Date commentsTime) {
		this.commentsTime = commentsTime;
	}
	public Long getVenueBaseInfoId() {
		return venueBaseInfoId;
	}
	public void setVenueBaseInfoId(Long venueBaseInfoId) {
		this.venueBaseInfoId = venueBaseInfoId;
	}
}
