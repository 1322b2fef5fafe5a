/*
 * Holds one venue as the venue responses carry it: identity, address and coordinates, free and
 * paid availability flags, contact and price text, and nested lists of posters, services,
 * features, projects and comments. Every field is read through a getter, and only the project list
 * can be replaced afterwards. The getters hand out the stored list references as they are, so a
 * change made through one of them shows up on this venue too.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.common.SportType;

import java.util.List;

public class Venue extends BaseModel {

	/**
	 * Booking kinds free and sale, spelled in lower case as declared; no field of this class has
	 * this type.
	 */
	public enum VenueType {
		free, sale
	}

	private Long id;

	private String venueName;

	private String cover;

	private String address;

	/**
	 * Kept as ready-made text rather than a number, so it cannot be compared or sorted numerically
	 * here.
	 */
	private String distance;

	private boolean hasFree;

	private boolean hasSale;

	/**
	 * Boxed coordinates: either one can be null, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Double longitude;

	private Double latitude;

	private List<SportType> sportTypes;

	/**
	 * Boxed, so null can mean no rating, unlike saleLeft, which is a primitive and reads 0 when
	 * unset.
	 */
	private Integer star;

	private int saleLeft;

	private String contactPhone;

	private String venuePrice;

	private List<VenuePoster> venuePosters;

	private List<VenueService> venueServices;

	private List<VenueFeature> venueFeatures;

	private List<VenueProject> venueProjects;

	private List<Comment> comments;

	public Long getId() {
		return id;
	}

	public String getVenueName() {
		return venueName;
	}

	public String getCover() {
		return cover;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public boolean isHasFree() {
		return hasFree;
	}

	public boolean isHasSale() {
		return hasSale;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public List<SportType> getSportTypes() {
		return sportTypes;
	}

	public Integer getStar() {
		return star;
	}

	public int getSaleLeft() {
		return saleLeft;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getVenuePrice() {
		return venuePrice;
	}

	public List<VenuePoster> getVenuePosters() {
		return venuePosters;
	}

	public List<VenueService> getVenueServices() {
		return venueServices;
	}

	public List<VenueFeature> getVenueFeatures() {
		return venueFeatures;
	}

	public List<VenueProject> getVenueProjects() {
		return venueProjects;
	}

	/**
	 * The only setter, which swaps the whole project list reference; a caller can store a
	 * reordered or filtered list here.
	 */
	public void setVenueProjects(List<VenueProject> venueProjects) {
		this.venueProjects = venueProjects;
	}

	public List<Comment> getComments() {
		return comments;
	}
}
