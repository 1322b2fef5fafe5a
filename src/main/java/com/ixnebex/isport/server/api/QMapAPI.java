/*
 * Declares one place search against the map service, built on the separate Retrofit whose base
 * ends in /ws/. pageSize and pageIndex are primitive ints, so they are always sent.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.response.qmap.QMapPlaceSearchResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 腾讯地图API
 */
public interface QMapAPI {
    @GET("place/v1/search")
    Call<QMapPlaceSearchResponseBody> search(
            @Query("boundary")String boundary,
            @Query("key") String key,
            @Query("page_size") int pageSize,
            @Query("page_index") int pageIndex
    );
}
