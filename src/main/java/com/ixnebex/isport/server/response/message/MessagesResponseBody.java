/*
 * Adds a public list of Message rows to the fields inherited from PageableResponseBody.
 */
package com.ixnebex.isport.server.response.message;

import com.ixnebex.isport.model.message.Message;
import com.ixnebex.isport.server.response.base.PageableResponseBody;

import java.util.List;

public class MessagesResponseBody extends PageableResponseBody {
	public List<Message> rows;
}
