/*
 * Declares the message calls: a paged list filtered by sender, receiver and category, fetching one
 * message, and deleting one. Delete returns the same body type as detail.
 */
package com.ixnebex.isport.server.api;

import com.ixnebex.isport.model.message.Message;
import com.ixnebex.isport.server.response.message.MessageDetailResponseBody;
import com.ixnebex.isport.server.response.message.MessagesResponseBody;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 消息接口
 */
public interface MessageAPI {
    /**
     * Null filters are left out of the query, so a list for one receiver passes null for sender
     * and category.
     */
    @GET("v1/messages")
    Call<MessagesResponseBody> list(
            @Query("pageNumber")Integer pageNumber,
            @Query("pageSize") Integer pageSize,
            @Query("sender") Long sender,
            @Query("receiver")Long receiver,
            @Query("messageCategory") Message.MessageCategory messageCategory
    );

    @GET("v1/messages/{mid}")
    Call<MessageDetailResponseBody> detail(
            @Path("mid")Long mid
    );

    @DELETE("v1/messages/{mid}")
    Call<MessageDetailResponseBody> delete(
            @Path("mid")Long mid
    );
}
