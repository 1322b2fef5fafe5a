/*
 * Read-only pair of a filter key and the name shown for it.
 */
package com.ixnebex.isport.model.venue;

public class Filter {

	private String key;

	private String name;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
