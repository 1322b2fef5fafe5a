/*
 * Adds a public list of Moment rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.moment;

import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class ListMomentResponseBody extends PageableResponseBody {
	public List<Moment> rows;
}
