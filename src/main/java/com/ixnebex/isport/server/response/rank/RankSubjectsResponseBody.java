/*
 * Holds a list of RankSubject in a private rows field; the setter stores the caller's list
 * reference without copying it.
 */
package com.ixnebex.isport.server.response.rank;

import com.ixnebex.isport.model.rank.RankSubject;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class RankSubjectsResponseBody extends BaseResponseBody {
	
	private List<RankSubject> rows;

	public List<RankSubject> getRows() {
		return rows;
	}

	public void setRows(List<RankSubject> rows) {
		this.rows = rows;
	}
}
