/*
 * Declares the venue site order calls under venueSiteOrders/v1: create, and cancel, unsubscribe
 * and pay with an OrderRequest body. It also covers commenting, fetching one order, reading filter
 * and time-type keys, paged listing, and a payment notify call. Create, cancel, unsubscribe and
 * detail all return VenueSiteOrderResponseBody, while payment returns PaymentResponseBody.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.server.request.news.CommentsRequest;
import com.ixnebex.isport.server.request.order.OrderRequest;
import com.ixnebex.isport.server.request.venue.VenueSiteOrderRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.order.CommonKeyResponseBody;
import com.ixnebex.isport.server.response.order.OrderListResponseBody;
import com.ixnebex.isport.server.response.order.PaymentResponseBody;
import com.ixnebex.isport.server.response.venue.VenueSiteOrderResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 下单的相关接口
 */
public interface OrderAPI {

    @POST("venueSiteOrders/v1")
    Call<VenueSiteOrderResponseBody> create(
            @Body VenueSiteOrderRequest request
    );


    @POST("venueSiteOrders/v1/cancel")
    Call<VenueSiteOrderResponseBody> cancel(@Body OrderRequest request);

    @POST("venueSiteOrders/v1/unsubscribe")
    Call<VenueSiteOrderResponseBody> unSubscribe(@Body OrderRequest request);

    @POST("venueSiteOrders/v1/payment")
    Call<PaymentResponseBody> payment(
            @Body OrderRequest request
    );

    /**
     * An order comment reuses the news CommentsRequest body type.
     */
    @POST("venueSiteOrders/v1/{id}/comments")
    Call<CommonResponseBody> comment(
            @Path("id") Long id,
            @Body CommentsRequest request
    );

    @GET("venueSiteOrders/v1/{venueSiteOrderId}")
    Call<VenueSiteOrderResponseBody> detail(
            @Path("venueSiteOrderId") Long venueSiteOrderId
    );


    /**
     * filter and timeType take no arguments and share CommonKeyResponseBody.
     */
    @GET("venueSiteOrders/v1/filters")
    Call<CommonKeyResponseBody> filter();

    @GET("venueSiteOrders/v1/timeTypes")
    Call<CommonKeyResponseBody> timeType();

    /**
     * orderStatus and timeType are plain Strings, not enums, so their text goes into the query as
     * given; like the other filters, a null value is left out.
     */
    @GET("venueSiteOrders/v1")
    Call<OrderListResponseBody> list(
            @Query("memberId") Long memberId,
            @Query("sportTypeId") Long sportTypeId,
            @Query("orderStatus") String orderStatus,
            @Query("timeType") String timeType,
            @Query("pageNumber") Integer pageNumber,
            @Query("pageSize") Integer pageSize
    );

    /**
     * Takes no body parameter, so the paymentId in the path is the only thing that identifies the
     * payment.
     */
    @POST("venueSiteOrders/v1/notify/{paymentId}")
    Call<CommonResponseBody> notify(
            @Path("paymentId") Long paymentId
    );
}
