package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.CommonRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.news.CommentsResponseBody;
import com.ixnebex.isport.server.response.venue.FilterListResponseBody;
import com.ixnebex.isport.server.response.venue.VenueListResponseBody;
import com.ixnebex.isport.server.response.venue.VenueProjectDateResponseBody;
import com.ixnebex.isport.server.response.venue.VenueProjectDatesResponseBody;
import com.ixnebex.isport.server.response.venue.VenueResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 场馆相关
 */
public interface VenueAPI {


    /**
     * 场馆列表(体育馆 场地馆 超市)
     *
     * @param pageNumber  分页查询参数
     * @param pageSize    展示大小
     * @param sportTypeId 项目ID
     * @param isHot       是否是热门场馆 1 是 0 否或者空   不传默认为0
     * @param hasFree     是否需要免费场馆  1 是 包含此免费返回 0 不需要此条件  不传默认为0
     * @param hasSale     是否需要优惠场馆  1 是  此时返回打折 不需要此参数 0或者空   不传默认为0
     * @param areaId      区域ID
     * @param filterId    筛选id
     * @param keyword     搜索场馆名称关键字       空为或者为空 则代表直接分类搜索
     * @param longitude   经度
     * @param latitude    纬度
     * @return 场馆列表
     */
    @GET("venueBaseInfos/mobile/v1")
    Call<VenueListResponseBody> list(@Query("pageNumber") Integer pageNumber, @Query("pageSize") Integer pageSize,
                                     @Query("sportTypeId") Long sportTypeId, @Query("isHot") Boolean isHot,
                                     @Query("hasFree") Boolean hasFree, @Query("hasSale") Boolean hasSale,
                                     @Query("areaId") Long areaId, @Query("filterId") String filterId,
                                     @Query("keyword") String keyword,
                                     @Query("longitude") Double longitude, @Query("latitude") Double latitude);

    /**
     * 场馆筛选列表
     *
     * @return 场馆筛选列表
     */
    @GET("venueBaseInfos/v1/filters")
    Call<FilterListResponseBody> filters();

    /**
     * 场馆项目详情
     * @param venueBaseInfoId 场馆基础信息ID
     * @return 场馆项目详情
     */
    @GET("venueBaseInfos/mobile/v1/{venueBaseInfoId}")
    Call<VenueResponseBody> detail(@Path("venueBaseInfoId") Long venueBaseInfoId);

    /**
     * 项目详情
     * @param venueProjectId 场馆项目ID
     * @return 项目详情
     */
    @GET("venueProjects/mobile/v1/{venueProjectId}")
    Call<VenueProjectDatesResponseBody> projectDates(@Path("venueProjectId") Long venueProjectId);

    /**
     * 项目详情(有场)
     * @param venueProjectDateId 场馆项目日期ID
     * @return 项目详情
     */
    @GET("venueProjects/v1/specificationsHasSite/venueProjectDate/{venueProjectDateId}")
    Call<VenueProjectDateResponseBody> projectDate(@Path("venueProjectDateId") Long venueProjectDateId);

    /**
     * 项目详情(无场)
     * @param venueProjectDateId 场馆项目日期ID
     * @return 项目详情
     */
    @GET("venueProjects/v1/specificationsNoSite/venueProjectDate/{venueProjectDateId}")
    Call<VenueProjectDateResponseBody> projectDateNoSite(@Path("venueProjectDateId") Long venueProjectDateId);

    /**
     * 收藏/取消
     * @param venueBaseInfoId 场馆ID
     * @param request 请求
     * @return 响应
     */
    @POST("venueBaseInfos/v1/venue/{id}/collect")
    Call<CommonResponseBody> collect(@Path("id") Long venueBaseInfoId, @Body CommonRequest request);

    /**
     * 已收藏列表
     * @return 列表
     */
    @GET("venueBaseInfos/v1/venue/collected")
    Call<VenueListResponseBody> collected(
            @Query("pageNumber") Integer pageNumber, @Query("pageSize") Integer pageSize,
            @Query("memberId") Long mid);


    /**
     * 评论列表
     * @param venueBaseInfoId 场馆基础信息ID
     * @return 评论列表
     */
    @GET("venueBaseInfos/v1/venue/{id}/comments")
    Call<CommentsResponseBody> comments(@Path("id") Long venueBaseInfoId,
                                        @Query("pageSize") Integer pageSize,
                                        @Query("pageNumber") Integer pageNumber);

}
