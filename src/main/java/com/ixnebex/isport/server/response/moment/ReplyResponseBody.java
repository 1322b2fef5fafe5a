/*
 * Declares a response type that adds no fields to BaseResponseBody.
 */
package com.ixnebex.isport.server.response.moment;

import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class ReplyResponseBody extends BaseResponseBody {
}
