/*
 * Result code and message shared by the server response bodies that extend this class; it has only
 * getters.
 */
package com.ixnebex.isport.server.response.base;

public class BaseResponseBody {

	private int resultCode;

	private String resultMessage;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}
