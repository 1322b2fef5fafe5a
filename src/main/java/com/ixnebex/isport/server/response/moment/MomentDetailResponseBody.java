/*
 * Carries one Moment in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.moment;

import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class MomentDetailResponseBody extends BaseResponseBody {
	public Moment rows;
}
