/*
 * Upgrade information: description, download URL and whether the upgrade is optional or forced;
 * all fields are read-only and filled by deserialization.
 */
package com.ixnebex.isport.model.common;

public class Version {

	public enum TypeOfUpgrade {
		optional, forced
	}

	private String description;

	private TypeOfUpgrade typeOfUpgrade;

	private String urlDownload;

	public String getDescription() {
		return description;
	}

	public TypeOfUpgrade getTypeOfUpgrade() {
		return typeOfUpgrade;
	}

	public String getUrlDownload() {
		return urlDownload;
	}
}
