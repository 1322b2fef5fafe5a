/*
 * Adds a public list of Comment rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.common;

import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class CommentsResponseBody extends PageableResponseBody {
	public List<Comment> rows;
}
