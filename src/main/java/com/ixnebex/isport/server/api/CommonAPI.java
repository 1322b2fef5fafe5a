/*
 * Declares backend calls shared by several features: a member's comment list, an image upload, an
 * upgrade check, BMI and waist-hip ratio requests, region lists and the sport-type catalogue. The
 * bmi and whr request objects go out as JSON bodies through the backend Gson. The upload is a
 * multipart request whose uploadFile part is the given RequestBody as it stands. Enum query values
 * such as commentType are written with their toString.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.server.request.common.BmiRequest;
import com.ixnebex.isport.server.request.common.WhrRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.common.AreaListResponseBody;
import com.ixnebex.isport.server.response.common.CommentsResponseBody;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.common.UpgradeResponseBody;
import com.ixnebex.isport.server.response.common.UploadResponseBody;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 公共接口
 */
public interface CommonAPI {

    /**
     * 获取会员的评论列表
     */
    @GET("v1/member/{id}/comments")
    Call<CommentsResponseBody> comments(@Path("id") Long id, @Query("commentType") Comment.CommentType commentType, @Query("pageNumber") Integer pageNumber, @Query("pageSize") Integer pageSize);

    // 上传图片
    @Multipart
    @POST("v1/upload/image")
    Call<UploadResponseBody> upload(@Part("uploadFile") RequestBody requestBody);

    /**
     * 升级检查
     *
     * @param version 当前版本
     */
    @GET("v1/upgradeCheck")
    Call<UpgradeResponseBody> upgradeCheck(@Query("version") String version);

    /**
     * 获取body mass index
     *
     * @param request 所需的请求参数
     */
    @POST("v1/bmi")
    Call<CommonResponseBody> bmi(@Body BmiRequest request);

    /**
     * 获取waist-hip ratio
     *
     * @param request 所需的请求参数
     */
    @POST("v1/whr")
    Call<CommonResponseBody> whr(@Body WhrRequest request);

    /**
     * 获取地区列表
     *
     * @param parentId 上级地区Id：不带此参数获取列表为顶级地区（省）
     */
    @GET("v1/areas")
    Call<AreaListResponseBody> areas(@Query("parentId") Long parentId);

    /**
     * Each Boolean filter is sent as true or false when non-null and dropped from the query when
     * null, so passing three nulls asks for the list with no filter at all.
     */
    @GET("v1/common/sportTypes")
    Call<SportTypesListResponseBody> sportTypes(@Query("isDare") Boolean isDare, @Query("isTeam")Boolean isTeam, @Query("showInHome") Boolean showInHome);
}
