/*
 * Carries a list of TeamDetail entries in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.dare;

import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class DareRecommendTeamBody extends BaseResponseBody {
	public List<TeamDetail> rows;
}
