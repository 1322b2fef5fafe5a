/*
 * Read-only moment post record holding the author, text, address, image paths, creation date, the
 * members who liked it and its comments. Besides these parsed fields it carries two public display
 * fields.
 */
package com.ixnebex.isport.model.moment;

import android.text.SpannableString;

import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.member.MemberSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * likeSpanStr and commentSpanStrs are display text built by MomentAdapter; being transient,
 * Gson neither reads nor writes them.
 */
public class Moment {

	public enum ViewType {
		collect
	}

	private Long id;

	private MemberSummary author;

	private String content;

	private String address;

	private List<String> images;

	private Date createDate;

	private List<MemberSummary> likes;

	private List<Comment> comments;

	public transient SpannableString likeSpanStr;

	/**
	 * Starts as an empty list for each new instance, so code can add to it without a null check.
	 */
	public transient List<SpannableString> commentSpanStrs = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public MemberSummary getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public List<String> getImages() {
		return images;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public List<MemberSummary> getLikes() {
		return likes;
	}

	public List<Comment> getComments() {
		return comments;
	}
}
