package com.ixnebex.isport.server.api;

import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.request.team.CreateTeamRequest;
import com.ixnebex.isport.server.request.team.TeamRequest;
import com.ixnebex.isport.server.request.team.TeamUpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.team.TeamDetailResponseBody;
import com.ixnebex.isport.server.response.team.TeamListResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for teams. Every path uses {tid} for the team ID. Accept and reject add {aid}
 * for the application, and remove and leave add {mid} for the member. Writes are POST with a
 * TeamRequest body, except create, which takes a CreateTeamRequest, and update, which is PUT with
 * a TeamUpdateRequest. In list, the query names differ from the parameter names: memberId goes out
 * as member, master as isMaster, and sportTypeId as sportType. Renaming the Java parameters
 * changes nothing, but changing the annotation strings changes the request. Null query arguments
 * are left out of the URL, and the type enum is sent as its toString() value.
 */
public interface TeamAPI {
    /**
     * 创建球队
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams")
    Call<CommonResponseBody> create(@Body CreateTeamRequest request);

    /**
     * 申请加入球队
     * @param teamId 球队ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/application")
    Call<CommonResponseBody> application(@Path("tid") Long teamId, @Body TeamRequest request);

    /**
     * 同意申请
     * @param teamId 球队ID
     * @param applicationId 申请ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/application/{aid}/accept")
    Call<CommonResponseBody> accept(@Path("tid") Long teamId, @Path("aid") Long applicationId, @Body TeamRequest request);

    /**
     * 拒绝申请
     * @param teamId 球队ID
     * @param applicationId 申请ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/application/{aid}/reject")
    Call<CommonResponseBody> reject(@Path("tid") Long teamId, @Path("aid") Long applicationId, @Body TeamRequest request);

    /**
     * 踢出
     * @param teamId 球队ID
     * @param memberId 队员ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/member/{mid}/remove")
    Call<CommonResponseBody> remove(@Path("tid") Long teamId, @Path("mid") Long memberId, @Body TeamRequest request);

    /**
     * 队员退出球队
     * @param teamId 球队ID
     * @param memberId 队员ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/member/{mid}/leave")
    Call<CommonResponseBody> leave(@Path("tid") Long teamId, @Path("mid") Long memberId, @Body TeamRequest request);

    /**
     * 解散球队
     * @param teamId 球队ID
     * @param request 请求体
     * @return 响应
     */
    @POST("v1/teams/{tid}/release")
    Call<CommonResponseBody> release(@Path("tid") Long teamId,@Body TeamRequest request);

    /**
     * 更新球队信息
     * @param teamId 球队ID
     * @param request 请求体
     * @return 响应
     */
    @PUT("v1/teams/{tid}")
    Call<CommonResponseBody> update(@Path("tid") Long teamId, @Body TeamUpdateRequest request);

    /**
     * 查询球队列表
     * @param pageNumber 分页参数-页码
     * @param pageSize 分页参数-大小
     * @param memberId 队员ID
     * @param master 是否是管理员
     * @param masterId 管理员ID
     * @param isContain 是否包含队员ID
     * @param type 类型
     * @param sportTypeId 项目ID
     * @return 球队列表
     */
    @GET("v1/teams/")
    Call<TeamListResponseBody> list(@Query("pageNumber") Integer pageNumber,
                                    @Query("pageSize") Integer pageSize,
                                    @Query("member") Long memberId,
                                    @Query("isMaster") Boolean master,
                                    @Query("masterId") Long masterId,
                                    @Query("isContain") Boolean isContain,
                                    @Query("type") TeamSummary.Type type,
                                    @Query("sportType") Long sportTypeId);

    /**
     * 球队详情
     * @param teamId 球队ID
     * @return 球队详情
     */
    @GET("v1/teams/{tid}")
    Call<TeamDetailResponseBody> detail(@Path("tid") Long teamId);

}
