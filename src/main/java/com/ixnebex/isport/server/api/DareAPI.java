/*
 * Declares the dare calls: filtered listing, launching, fetching one dare, and the accept,
 * challenge, cancel and reject actions. It also covers reporting a standing and confirming or
 * appealing one, the recent and lucky feeds, and member and team recommendations. The actions are
 * POSTs that carry a request body and return the common response body. The two recommendation
 * calls leave the dares path for members/ and teams/.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.request.dare.DareOperateRequest;
import com.ixnebex.isport.server.request.dare.LaunchDareRequest;
import com.ixnebex.isport.server.request.dare.StandingDareRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.dare.DareDetailBody;
import com.ixnebex.isport.server.response.dare.DareRecommendMemberBody;
import com.ixnebex.isport.server.response.dare.DareRecommendTeamBody;
import com.ixnebex.isport.server.response.dare.DaresListResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 约战相关接口
 */
public interface DareAPI {

    /**
     * Every filter here is an optional query parameter that is dropped when null, except
     * isContain. Being a primitive boolean, isContain is always sent, as isContain=false when the
     * caller has nothing to pass. Both type and dareType take Dare.Type values.
     */
    @GET("v1/dares")
    Call<DaresListResponseBody> list(@Query("pageNumber") Integer pageNumber,
                                     @Query("pageSize") Integer pageSize,
                                     @Query("challengeType") Dare.ChallengeType challengeType,
                                     @Query("member") Long member,
                                     @Query("isMaster") Boolean isMaster,
                                     @Query("launcherId") Long launcherId,
                                     @Query("challengerId") Long challengerId,
                                     @Query("type") Dare.Type type,
                                     @Query("isContain") boolean isContain,
                                     @Query("status") Dare.Status status,
                                     @Query("sportType") Long sportType,
                                     @Query("dareType") Dare.Type dareType
    );


    @POST("v1/dares")
    Call<CommonResponseBody> launch(@Body LaunchDareRequest request);


    @GET("v1/dares/{did}")
    Call<DareDetailBody> dareDetail(@Path("did") Long did);


    @POST("v1/dares/{id}/accept")
    Call<CommonResponseBody> accept(@Path("id") Long did, @Body DareOperateRequest request);


    @POST("v1/dares/{id}/challenge")
    Call<CommonResponseBody> challenge(@Path("id") Long did, @Body DareOperateRequest request);


    @POST("v1/dares/{id}/cancel")
    Call<CommonResponseBody> cancel(@Path("id") Long did, @Body DareOperateRequest request);


    @POST("v1/dares/{id}/reject")
    Call<CommonResponseBody> reject(@Path("id") Long did, @Body DareOperateRequest request);


    /**
     * The two path ids name the dare and its standing, so did 7 and sid 3 give
     * v1/dares/7/standing/3/confirm.
     */
    @POST("v1/dares/{did}/standing/{sid}/confirm")
    Call<CommonResponseBody> confirm(@Path("did") Long did,
                                     @Path("sid") Long sid,
                                     @Body DareOperateRequest request
            );


    /**
     * Appeal sends a StandingDareRequest, the body type that standing also uses, not the
     * DareOperateRequest that confirm takes.
     */
    @POST("v1/dares/{did}/standing/{sid}/appeal")
    Call<CommonResponseBody> appeal(@Path("did") Long did,
                                    @Path("sid") Long sid,
                                      @Body StandingDareRequest request
            );


    @POST("v1/dares/{id}/standing")
    Call<CommonResponseBody> standing(@Path("id") Long did,
                                      @Body StandingDareRequest request
    );


    @GET("v1/dares/recently")
    Call<DaresListResponseBody> recently();


    @GET("v1/dares/lucky")
    Call<DaresListResponseBody> lucky();


    /**
     * Shares the v1/dares path with list but sends memberId and dareStatus instead of member and
     * status, so the filter names the server receives depend on which method is called.
     */
    @GET("v1/dares")
    Call<DaresListResponseBody> dares(@Query("memberId")Long memberId,
                                      @Query("pageNumber") Integer pageNumber,
                                      @Query("pageSize") Integer pageSize,
                                      @Query("sportType") Long sportType,
                                      @Query("dareType")Dare.Type dareType,
                                      @Query("dareStatus")Dare.Status dareStatus);


    /**
     * 获取推荐用户
     */
    @GET("v1/members/recommend")
    Call<DareRecommendMemberBody> memberRecommend();


    /**
     * 获取推荐团队
     */
    @GET("v1/teams/recommend")
    Call<DareRecommendTeamBody> teamRecommend();
}
