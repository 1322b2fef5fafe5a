/*
 * Holds a venue site's id and name, given through the only constructor and changeable through
 * setters. Equality and hash code depend on venueSiteId alone, so two sites with the same id but
 * different names are equal.
 */
package com.ixnebex.isport.model.venue;

/**
 * 场馆场地
 * 
 */
public class VenueSite{

	private static final String TAG = VenueSite.class.getSimpleName();

	/** 场地id */
	private Long venueSiteId;

	/** 场地名称 */
	private String venueSiteName;

	/**
	 * Being the only constructor, it makes every instance start with both values supplied, though
	 * either may be null.
	 */
	public VenueSite(Long venueSiteId, String venueSiteName) {
		this.venueSiteId = venueSiteId;
		this.venueSiteName = venueSiteName;
	}

	public Long getVenueSiteId() {
		return venueSiteId;
	}

	public void setVenueSiteId(Long venueSiteId) {
		this.venueSiteId = venueSiteId;
	}

	public String getVenueSiteName() {
		return venueSiteName;
	}

	public void setVenueSiteName(String venueSiteName) {
		this.venueSiteName = venueSiteName;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		VenueSite venueSite = (VenueSite) o;
		// Two null ids count as equal, which agrees with hashCode returning 0 for a null id.
		if (venueSiteId != null ? !venueSiteId.equals(venueSite.venueSiteId)
				: venueSite.venueSiteId != null)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		return venueSiteId != null ? venueSiteId.hashCode() : 0;
	}
}
