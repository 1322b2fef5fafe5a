/*
 * Extends CommonResponseBody with a public rows field holding a list of Campaign objects.
 */
package com.ixnebex.isport.server.response.campaign;

import com.ixnebex.isport.model.campaign.Campaign;
import com.ixnebex.isport.server.response.CommonResponseBody;

import java.util.List;

public class CampaignsResponseBody extends CommonResponseBody {
	public List<Campaign> rows;
}
