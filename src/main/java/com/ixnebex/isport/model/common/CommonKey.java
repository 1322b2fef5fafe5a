/*
 * Read-only pair of key and name strings, filled by deserialization.
 */
package com.ixnebex.isport.model.common;

public class CommonKey {

	private String key;

	private String name;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
