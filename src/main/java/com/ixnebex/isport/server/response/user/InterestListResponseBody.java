/*
 * A list of interests in the public rows field.
 */
package com.ixnebex.isport.server.response.user;

import com.ixnebex.isport.model.member.Interest;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class InterestListResponseBody extends BaseResponseBody {

	public List<Interest> rows;

	/**
	 * Returns rows under a different name.
	 */
	public List<Interest> getInterests() {
		return rows;
	}
}
