/*
 * Adds a public page descriptor to the base result code and message.
 */
package com.ixnebex.isport.server.response.base;

import com.ixnebex.isport.model.common.Page;

public class PageableResponseBody extends BaseResponseBody {

	public Page page;

	public Page getPage() {
		return page;
	}
}
