/*
 * A list of areas in the public rows field, with no paging, next to the base result code and
 * message.
 */
package com.ixnebex.isport.server.response.common;

import com.ixnebex.isport.model.common.Area;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class AreaListResponseBody extends BaseResponseBody {

	public List<Area> rows;

	public List<Area> getRows() {
		return rows;
	}
}
