/*
 * Serializable place result holding an id, address, category, title, administrative region,
 * coordinates and distance, all in public fields.
 */
package com.ixnebex.isport.model.common;

import java.io.Serializable;

public class QMapPlace implements Serializable {
	public String id;
	public String address;
	public String category;
	public String title;
	public QMapADInfo ad_info;
	public QMapLocation location;
	public Double _distance;

	/**
	 * Both inner classes are non-static, so each instance keeps a hidden reference to its
	 * enclosing QMapPlace, and that reference is serialized along with it.
	 */
	public class QMapADInfo implements Serializable{
		public String city;
		public String district;
		public String province;
		public Long adcode;
	}
	
	public class QMapLocation implements Serializable{
		public Double lat;
		public Double lng;
	}
}
