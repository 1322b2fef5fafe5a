/*
 * Returns a single String in a private rows field, read and written through plain accessors.
 */
package com.ixnebex.isport.server.response.common;

import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class UploadResponseBody extends BaseResponseBody {
	private String rows;

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}
}
