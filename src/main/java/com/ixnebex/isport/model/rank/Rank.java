/*
 * Read-only rank entry with title, summary, cover and an int order that defaults to 0 when absent.
 */
package com.ixnebex.isport.model.rank;

public class Rank {

	private String title;

	private String summary;

	private String cover;

	private int order;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCover() {
		return cover;
	}

	public int getOrder() {
		return order;
	}
}
