/*
 * Registration data: username, password and the verification code received. Each is set on its
 * own, and the class has no getters or checks.
 */
package com.ixnebex.isport.server.request;

public class RegisterRequest {

	private String username;

	private String password;

	private String verifyCode;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
