/*
 * Adds a public list of Dare rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.dare;

import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class DaresListResponseBody extends PageableResponseBody {
	public List<Dare> rows;
}
