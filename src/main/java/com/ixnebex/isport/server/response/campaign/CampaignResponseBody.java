/*
 * Extends CommonResponseBody with a public rows field holding a single Campaign.
 */
package com.ixnebex.isport.server.response.campaign;

import com.ixnebex.isport.model.campaign.Campaign;
import com.ixnebex.isport.server.response.CommonResponseBody;

public class CampaignResponseBody extends CommonResponseBody {
	public Campaign rows;
}
