package com.ixnebex.isport.model.rank;

public class RankSubject {

	public enum Type {
		venue
	}

	private String name;

	private String description;

	private String cover;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCover() {
		return cover;
	}
}
