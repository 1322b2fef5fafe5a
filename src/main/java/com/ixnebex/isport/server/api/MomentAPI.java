/*
 * Declares the growth-circle calls under v1/groups/: paged listing by author, posting, liking,
 * commenting and replying, detail, collecting, listing collected posts, and deleting. The post id
 * goes into the path, and write calls send a JSON body through the backend Gson.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.CommonRequest;
import com.ixnebex.isport.server.request.moment.CommentRequest;
import com.ixnebex.isport.server.request.moment.LikeRequest;
import com.ixnebex.isport.server.request.moment.PostRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.moment.CommentResponseBody;
import com.ixnebex.isport.server.response.moment.ListMomentResponseBody;
import com.ixnebex.isport.server.response.moment.MomentDetailResponseBody;
import com.ixnebex.isport.server.response.moment.PostResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 成长圈API
 */
public interface MomentAPI {

    @GET("v1/groups/")
    Call<ListMomentResponseBody> list(@Query("pageSize")Integer pageSize,
                                      @Query("pageNumber")Integer pageNumber,
                                      @Query("autherId")Long authorId);

    @POST("v1/groups/")
    Call<PostResponseBody> post(@Body PostRequest request);

    @POST("v1/groups/{id}/like")
    Call<CommonResponseBody> like(@Path("id")Long id,
                                  @Body LikeRequest request);

    @POST("v1/groups/{id}/comments")
    Call<CommentResponseBody> comment(@Path("id")Long id, @Body CommentRequest request);

    @POST("v1/groups/{id}/comments/{cid}/reply")
     Call<CommentResponseBody> reply(@Path("id")Long id, @Path("cid")Long cid, @Body CommentRequest request);

    /**
     * This overload of comment posts to comment/{cid}/reply, singular, while reply posts to
     * comments/{cid}/reply, so the method chosen decides which URL is hit.
     */
    @POST("v1/groups/{id}/comment/{cid}/reply")
    Call<CommentResponseBody> comment(@Path("id")Long id, @Path("cid")Long cid, @Body CommentRequest request);

    @GET("v1/groups/{id}")
    Call<MomentDetailResponseBody> detail(@Path("id")Long id);

    @POST("v1/groups/{id}/collect")
    Call<CommonResponseBody> collect(@Path("id")Long id,
                                     @Body CommonRequest request);

    /**
     * The argument order here is pageNumber then pageSize, the reverse of list.
     */
    @GET("v1/groups/collected")
    Call<ListMomentResponseBody> collected(@Query("pageNumber")Integer pageNumber,
                                           @Query("pageSize")Integer pageSize,
                                           @Query("memberId")Long memberId);


    @DELETE("v1/groups/{growthDiaryId}")
    Call<CommonResponseBody> delete(@Path("growthDiaryId")Long growthDiaryId);
}
