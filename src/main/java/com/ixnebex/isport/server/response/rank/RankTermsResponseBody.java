/*
 * Adds a private list of RankTerm rows, read and written through accessors, to the fields
 * inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.rank;

import com.ixnebex.isport.model.rank.RankTerm;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class RankTermsResponseBody extends PageableResponseBody {
	private List<RankTerm> rows;

	public List<RankTerm> getRows() {
		return rows;
	}

	public void setRows(List<RankTerm> rows) {
		this.rows = rows;
	}
	
	
}
