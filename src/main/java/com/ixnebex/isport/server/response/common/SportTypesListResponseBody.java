/*
 * Holds a list of SportType in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.common;

import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class SportTypesListResponseBody extends BaseResponseBody {
	
	public List<SportType> rows;

	/**
	 * Named after sport types, yet both accessors read and write rows, so they share its value.
	 */
	public List<SportType> getSportTypes() {
		return rows;
	}

	public void setSportTypes(List<SportType> sportTypes) {
		this.rows = sportTypes;
	}
	
}
