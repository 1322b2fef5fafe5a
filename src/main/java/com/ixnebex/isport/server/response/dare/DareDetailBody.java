/*
 * Carries one Dare in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.dare;

import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class DareDetailBody extends BaseResponseBody {
	public Dare rows;
}
