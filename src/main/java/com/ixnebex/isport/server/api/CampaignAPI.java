/*
 * Declares the marketing campaign calls: one lists all campaigns with no paging parameters, and
 * one fetches a single campaign with its id placed in the path.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.response.campaign.CampaignResponseBody;
import com.ixnebex.isport.server.response.campaign.CampaignsResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * 营销活动接口
 */
public interface CampaignAPI {

    @GET("v1/campaigns")
    Call<CampaignsResponseBody> list();

    @GET("v1/campaigns/{cid}")
    Call<CampaignResponseBody> detail(
            @Path("cid") Long cid
    );
}
