package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.response.rank.RankResponseBody;
import com.ixnebex.isport.server.response.rank.RankSubjectsResponseBody;
import com.ixnebex.isport.server.response.rank.RankTermsResponseBody;
import com.ixnebex.isport.server.response.rank.RanksResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 排行榜API
 */
public interface RankAPI {
    /**
     * 项目列表
     *
     * @return 项目列表
     */
    @GET("v1/subjects")
    Call<RankSubjectsResponseBody> subjects();

    /**
     * 指定项目下的排行榜列表
     *
     * @param sid        项目ID
     * @param pageNumber 分页-页码
     * @param pageSize   分页-分页大小
     * @return 排行列表
     */
    @GET("v1/subjects/{sid}/terms")
    Call<RankTermsResponseBody> terms(@Path("sid") Long sid, @Query("pageNumber") Integer pageNumber, @Query("pageSize") Integer pageSize);

    /**
     * 排行列表
     * @param sid        项目ID
     * @param tid  排期ID
     * @return 排行列表
     */
    @GET("v1/subjects/{sid}/terms/{tid}/ranks")
    Call<RanksResponseBody> ranks(@Path("sid") Long sid, @Path("tid") Long tid);

    /**
     * 排行
     * @param sid        项目ID
     * @param tid  排期ID
     * @param rid  排行榜ID
     * @return 排行
     */
    @GET("v1/subjects/{sid}/terms/{tid}/ranks/{rid}")
    Call<RankResponseBody> rank(@Path("sid") Long sid,@Path("tid") Long tid,@Path("rid") Long rid);

}
