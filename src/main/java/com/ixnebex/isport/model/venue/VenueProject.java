/*
 * Describes one project of a venue: its id, name, sport type, a site flag and its kind (free, sale
 * or vip). It can be sorted by id.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;
import com.ixnebex.isport.model.common.SportType;

public class VenueProject extends BaseModel implements Comparable<VenueProject> {

	public enum ProjectType {
		free, sale, vip
	}

	private Long id;

	private String projectName;

	private SportType sportType;

	/**
	 * Boxed Boolean, so it can be null, and unboxing a null value throws.
	 */
	private Boolean site;

	private ProjectType projectType;

	public Long getId() {
		return id;
	}

	public String getProjectName() {
		return projectName;
	}

	public SportType getSportType() {
		return sportType;
	}

	public Boolean getSite() {
		return site;
	}

	public ProjectType getProjectType() {
		return projectType;
	}

	/**
	 * Natural order is by id, so a sorted list starts with the project created first.
	 */
	@Override
	public int compareTo(VenueProject another) {
		// Both ids must be non-null or this throws NullPointerException; equal ids compare as 0.
		return id.compareTo(another.id);
	}
}
