/*
 * Declares the venue membership card calls: binding a card with a JSON body, and listing one
 * owner's cards page by page. Both paths sit under venueVipCardApis/ instead of v1/, on the same
 * backend base URL.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.card.CardBindRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.card.CardsResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 会员卡接口
 */
public interface CardAPI {

    @POST("venueVipCardApis/v1/mobile/binding")
    Call<CommonResponseBody> bind(@Body CardBindRequest request);

    /**
     * A null pageSize or pageNumber is left out of the query string rather than sent empty.
     */
    @GET("venueVipCardApis/v1/mobile/myVipCard/{ownerId}")
    Call<CardsResponseBody> list(
            @Path("ownerId") Long ownerId,
            @Query("pageSize") Integer pageSize,
            @Query("pageNumber") Integer pageNumber
    );

}
