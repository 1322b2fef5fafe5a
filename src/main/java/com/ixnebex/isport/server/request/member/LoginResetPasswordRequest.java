/*
 * Data for resetting the login password by phone: phone number, new password and verification
 * code, each set separately.
 */
package com.ixnebex.isport.server.request.member;

public class LoginResetPasswordRequest {

	private String phoneNumber;

	private String password;

	private String verifyCode;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
