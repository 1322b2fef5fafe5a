/*
 * Wraps a single Version in a private rows field with a plain getter and setter.
 */
package com.ixnebex.isport.server.response.common;

import com.ixnebex.isport.model.common.Version;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class UpgradeResponseBody extends BaseResponseBody {
	private Version rows;

	public Version getRows() {
		return rows;
	}

	public void setRows(Version rows) {
		this.rows = rows;
	}
}
