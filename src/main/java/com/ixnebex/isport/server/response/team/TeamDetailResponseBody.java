/*
 * The rows field holds a single TeamDetail, not a list, and is read directly.
 */
package com.ixnebex.isport.server.response.team;

import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class TeamDetailResponseBody extends BaseResponseBody {

	public TeamDetail rows;
}
