/*
 * Read-only news list item: id, title, summary and cover; NewsType has the values news and
 * collect.
 */
package com.ixnebex.isport.model.news;

public class News {

	public enum NewsType {
		news, collect
	}

	private Long id;

	private String title;

	private String summary;

	private String cover;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCover() {
		return cover;
	}
}
