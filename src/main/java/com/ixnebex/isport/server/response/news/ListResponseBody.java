/*
 * Adds a public list of News rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.news;

import com.ixnebex.isport.model.news.News;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

/**
 * ListNews ResponseBody.
 */
public class ListResponseBody extends PageableResponseBody {
	public List<News> rows;
}
