/*
 * Declares the news calls: a paged list by type, collecting, detail, listing and posting comments,
 * replying to a comment, and a member's collected news. Reply sends a NewsRequest body and returns
 * the same ListResponseBody as list.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.model.news.News;
import com.ixnebex.isport.server.request.news.CommentsRequest;
import com.ixnebex.isport.server.request.news.NewsRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.news.CommentsResponseBody;
import com.ixnebex.isport.server.response.news.DetailResponseBody;
import com.ixnebex.isport.server.response.news.ListResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 新闻接口
 */
public interface NewsAPI {

    /**
     * pageSize comes before pageNumber here but after it in collected, so positional arguments
     * must follow each signature.
     */
    @GET("v1/news")
    Call<ListResponseBody> list(@Query("pageSize") Integer pageSize,
                                @Query("pageNumber") Integer pageNumber,
                                @Query("type") News.NewsType type
    );

    /**
     * The news id goes into the path, and the NewsRequest body is the same type that reply sends.
     */
    @POST("v1/news/{id}/collect")
    Call<CommonResponseBody> collect(@Path("id") Long id, @Body NewsRequest request);

    @GET("v1/news/{id}")
    Call<DetailResponseBody> detail(@Path("id") Long id);

    /**
     * 获取新闻评论列表
     *
     * @param id          新闻id
     */
    @GET("v1/news/{id}/comments")
    Call<CommentsResponseBody> comments(
            @Path("id") Long id,
            @Query("pageSize") Integer pageSize,
            @Query("pageNumber") Integer pageNumber
    );

    /**
     * 评论新闻
     *
     * @param id      新闻id
     * @param request 评论内容
     */
    @POST("v1/news/{id}/comments")
    Call<CommonResponseBody> postComment(
            @Path("id") Long id,
            @Body CommentsRequest request
    );

    /**
     * 回复评论
     * @param request 回复内容
     * @param id 新闻id
     * @param cid 评论id
     */
    @POST("v1/news/{id}/comment/{cid}")
    Call<ListResponseBody> reply(
            @Body NewsRequest request,
            @Path("id")Long id,
            @Path("cid")Long cid
    );

    /**
     * Returns the same ListResponseBody as list, so one parser serves both; the member whose
     * collection is listed is given by memberId.
     */
    @GET("v1/news/collected")
    Call<ListResponseBody> collected(
            @Query("pageNumber")Integer pageNumber,
            @Query("pageSize")Integer pageSize,
            @Query("memberId")Long memberId
    );
}
