/*
 * Carries a list of MemberSummary entries in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.dare;

import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class DareRecommendMemberBody extends BaseResponseBody {
	public List<MemberSummary> rows;
}
