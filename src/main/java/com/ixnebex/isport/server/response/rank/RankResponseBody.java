/*
 * Wraps a single Rank in a private rows field with a plain getter and setter.
 */
package com.ixnebex.isport.server.response.rank;

import com.ixnebex.isport.model.rank.Rank;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class RankResponseBody extends BaseResponseBody {
	private Rank rows;

	public Rank getRows() {
		return rows;
	}

	public void setRows(Rank rows) {
		this.rows = rows;
	}
}
