/*
 * Interest entry with an id, name and icon; interest is the only field with a setter, so it is the
 * one value client code can change.
 */
package com.ixnebex.isport.model.member;

public class Interest {

	private Long id;

	private String name;

	private String iconUrl;

	private boolean interest;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isInterest() {
		return interest;
	}

	public void setInterest(boolean interest) {
		this.interest = interest;
	}
}
