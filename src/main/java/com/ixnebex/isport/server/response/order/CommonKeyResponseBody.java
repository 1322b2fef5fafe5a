/*
 * Holds a list of CommonKey in rows, which is public but also has a getter and setter over the
 * same value.
 */
package com.ixnebex.isport.server.response.order;

import com.ixnebex.isport.model.common.CommonKey;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class CommonKeyResponseBody extends BaseResponseBody {

	public List<CommonKey> rows;

	public List<CommonKey> getRows() {
		return rows;
	}

	public void setRows(List<CommonKey> rows) {
		this.rows = rows;
	}

}
