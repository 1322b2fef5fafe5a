/*
 * A paged list of comments. The rows field is public, so it can be read directly or through
 * getRows.
 */
package com.ixnebex.isport.server.response.news;

import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class CommentsResponseBody extends PageableResponseBody {

	public List<Comment> rows;

	public List<Comment> getRows() {
		return rows;
	}
}
