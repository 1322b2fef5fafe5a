/*
 * The rows field holds a single Member object, read directly; there is no getter.
 */
package com.ixnebex.isport.server.response.user;

import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.response.base.BaseResponseBody;

public class LoginResponseBody extends BaseResponseBody {

	public Member rows;
}
