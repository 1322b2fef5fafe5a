/*
 * Serializable rank subject with id, name, description and cover; its Type enum has only the value
 * venue.
 */
package com.ixnebex.isport.model.rank;

import java.io.Serializable;

public class RankSubject implements Serializable {

	public enum Type {
		venue
	}

	private Long id;

	private String name;

	private String description;

	private String cover;

	public Long getId() {
		return id;
	}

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
