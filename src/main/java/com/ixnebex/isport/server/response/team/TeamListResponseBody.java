/*
 * Paged team summaries in the public rows field; there is no getter, so it is read directly.
 */
package com.ixnebex.isport.server.response.team;

import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class TeamListResponseBody extends PageableResponseBody {

	public List<TeamSummary> rows;
}
