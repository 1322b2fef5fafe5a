/*
 * Adds nothing to BaseResponseBody beyond an explicit no-argument constructor.
 */
package com.ixnebex.isport.server.response;

import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class CommonResponseBody extends BaseResponseBody {

	public CommonResponseBody() {
	}

}
