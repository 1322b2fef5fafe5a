/*
 * A status code and a list of places, not built on the base response body.
 */
package com.ixnebex.isport.server.response.qmap;

import com.ixnebex.isport.model.common.QMapPlace;

import java.util.List;

/**
 * Body of the Tencent map place search (apis.map.qq.com), not of the app server: status 0
 * means success.
 */
public class QMapPlaceSearchResponseBody {

	/**
	 * Only getters exist, so neither status nor data can be set from code.
	 */
	private int status;

	private List<QMapPlace> data;

	public int getStatus() {
		return status;
	}

	public List<QMapPlace> getData() {
		return data;
	}
}
