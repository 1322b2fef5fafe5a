/*
 * The rows field holds a single verification code object, readable directly or through getRows.
 */
package com.ixnebex.isport.server.response.user;

import com.ixnebex.isport.model.member.VCode;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class VCodeResponseBody extends BaseResponseBody {

	public VCode rows;

	public VCode getRows() {
		return rows;
	}
}
