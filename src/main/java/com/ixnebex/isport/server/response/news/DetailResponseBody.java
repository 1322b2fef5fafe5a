/*
 * Carries one NewsDetail in the public rows field, with no accessors of its own.
 */
package com.ixnebex.isport.server.response.news;

import com.ixnebex.isport.model.news.NewsDetail;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

/**
 * Response Body of Detail News.
 */
public class DetailResponseBody extends BaseResponseBody {
	public NewsDetail rows;
}
