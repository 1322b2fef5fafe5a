/*
 * Read-only article body: title, content, author, a publish time kept as a String rather than a
 * Date, and a Long view count.
 */
package com.ixnebex.isport.model.news;

public class NewsDetail {

	private String title;

	private String content;

	private String author;

	private String timePublish;

	private Long viewCount;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getTimePublish() {
		return timePublish;
	}

	public Long getViewCount() {
		return viewCount;
	}
}
