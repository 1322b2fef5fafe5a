/*
 * Serializable sport type with an id, a type name and two icon URLs, so it can travel in an intent
 * extra.
 */
package com.ixnebex.isport.model.common;

import java.io.Serializable;

public class SportType implements Serializable {

	private Long id;

	private String typeName;

	private String iconUrl;

	private String smallIconUrl;

	public Long getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	/**
	 * The small icon of the given sport type, as used in lists and detail headers.
	 */
	public static String getIcon(SportType sportType) {
		// Throws NullPointerException when sportType is null.
		return sportType.getSmallIconUrl();
	}
}
