/*
 * Declares the race calls: lists of races a member created, joined or can see, joining and
 * quitting with request bodies, fetching one race, and creating a race. The three list calls share
 * the same memberId, pageNumber and pageSize query parameters and return RaceListResponseBody,
 * which comes from the dare response package.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.race.JoinRequest;
import com.ixnebex.isport.server.request.race.QuitRequest;
import com.ixnebex.isport.server.request.race.RaceRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.dare.RaceDetailBody;
import com.ixnebex.isport.server.response.dare.RaceListResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 赛事相关接口
 */
public interface RaceAPI {

    @GET("v1/races/created")
    Call<RaceListResponseBody>  created(
            @Query("memberId")Long memberId,
            @Query("pageNumber")Integer pageNumber,
            @Query("pageSize")Integer pageSize
    );

    @GET("v1/races/joined")
    Call<RaceListResponseBody> joined(
            @Query("memberId")Long memberId,
            @Query("pageNumber")Integer pageNumber,
            @Query("pageSize")Integer pageSize
    );

    /**
     * join and quit both put the race id in the path and differ only in the final path segment and
     * the body type.
     */
    @POST("v1/races/{id}/join")
    Call<CommonResponseBody> join(
            @Path("id")Long id,
            @Body JoinRequest request
    );

    @POST("v1/races/{id}/quit")
    Call<CommonResponseBody> quit(
            @Path("id")Long id,
            @Body QuitRequest request
    );

    @GET("v1/races")
    Call<RaceListResponseBody>   list(
            @Query("memberId")Long memberId,
            @Query("pageNumber")Integer pageNumber,
            @Query("pageSize")Integer pageSize
    );

    @GET("v1/races/{did}")
    Call<RaceDetailBody> detail(
            @Path("did")Long did
    );

    @POST("v1/races")
    Call<CommonResponseBody> create(
            @Body RaceRequest request
    );
}
