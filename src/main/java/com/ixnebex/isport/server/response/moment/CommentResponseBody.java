/*
 * Carries one Comment in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.moment;

import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class CommentResponseBody extends BaseResponseBody {
	public Comment rows;
}
