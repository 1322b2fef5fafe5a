/*
 * Mobile number, its verification code and a password, sent to bind a phone to the account. They
 * are set through setters only.
 */
package com.ixnebex.isport.server.request.member;

public class BindMobileRequest {

	private String mobile;

	private String verifyCode;

	private String password;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
