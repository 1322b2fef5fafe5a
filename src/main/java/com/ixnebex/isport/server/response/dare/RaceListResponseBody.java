/*
 * Adds a public list of Race rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.dare;

import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class RaceListResponseBody extends PageableResponseBody {
	public List<Race> rows;
}
