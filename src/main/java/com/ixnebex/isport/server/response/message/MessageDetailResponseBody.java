/*
 * Carries one Message in the public rows field of a BaseResponseBody.
 */
package com.ixnebex.isport.server.response.message;

import com.ixnebex.isport.model.message.Message;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class MessageDetailResponseBody extends BaseResponseBody {
	public Message rows;
}
