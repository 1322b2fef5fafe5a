/*
 * Describes a venue site as listed for booking: its number, name and remark, the sport type it
 * serves, and the venue it belongs to. Only id is a Long. sportTypeDictId and venueBaseInfoId are
 * strings here, so comparing them with the Long ids in TimeSlotBlock needs a conversion first.
 */
package com.ixnebex.isport.model.venue;

import com.ixnebex.isport.model.base.BaseModel;

public class VenueSiteBlock extends BaseModel {

	private static final String TAG = VenueSiteBlock.class.getSimpleName();

	/** 场地编号 */
	private String siteNo;

	/** 场地名称 */
	private String siteName;

	/** 项目名称 */
	private String sportTypeDictName;

	/** 项目id */
	private String sportTypeDictId;

	/** 场地id */
	private Long id;

	/** 所属场馆id */
	private String venueBaseInfoId;

	/** 所属场馆名称 */
	private String venueBaseInfoName;

	/** 场地特性描述 */
	private String remark;

	public String getSiteNo() {
		return siteNo;
	}

	public void setSiteNo(String siteNo) {
		this.siteNo = siteNo;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSportTypeDictName() {
		return sportTypeDictName;
	}

	public void setSportTypeDictName(String sportTypeDictName) {
		this.sportTypeDictName = sportTypeDictName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * A String here, while TimeSlotBlock keeps venueBaseInfoId as a Long.
	 */
	public String getVenueBaseInfoId() {
		return venueBaseInfoId;
	}

	public void setVenueBaseInfoId(String venueBaseInfoId) {
		this.venueBaseInfoId = venueBaseInfoId;
	}

	/**
	 * Free text describing the site's features, which stays null when unset.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVenueBaseInfoName() {
		return venueBaseInfoName;
	}

	public void setVenueBaseInfoName(String venueBaseInfoName) {
		this.venueBaseInfoName = venueBaseInfoName;
	}

	public String getSportTypeDictId() {
		return sportTypeDictId;
	}

	public void setSportTypeDictId(String sportTypeDictId) {
		this.sportTypeDictId = sportTypeDictId;
	}
}
