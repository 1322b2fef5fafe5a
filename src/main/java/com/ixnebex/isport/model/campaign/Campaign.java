/*
 * Read-only campaign record of id, title, type, content and contentUrl; with no setters or
 * constructor, its fields are set only by reflection-based parsing such as Gson.
 */
package com.ixnebex.isport.model.campaign;

public class Campaign {

	public enum Type {
		STATIC, LINK
	}

	private Long id;

	private String title;

	private Type type;

	private String content;

	private String contentUrl;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Type getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
