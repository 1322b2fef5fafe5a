/*
 * A list of ranks in the public rows field; there is no getter, so callers read the field
 * directly.
 */
package com.ixnebex.isport.server.response.rank;

import com.ixnebex.isport.model.rank.Rank;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

import java.util.List;

public class RanksResponseBody extends BaseResponseBody {

	public List<Rank> rows;
}
