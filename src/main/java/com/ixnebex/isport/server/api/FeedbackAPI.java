/*
 * Declares the single call that posts user feedback as a JSON body and returns the common response
 * body.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.feedback.FeedbackRequestBody;
import com.ixnebex.isport.server.response.CommonResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FeedbackAPI {
    /**
     * 意见反馈
     * @param request 请求参数
     */
    @POST("v1/feedback")
    Call<CommonResponseBody> feedback(@Body FeedbackRequestBody request);
}
