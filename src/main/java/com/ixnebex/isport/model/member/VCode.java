/*
 * Read-only pair of a phone number and a validation code; Action has the values register, resetpwd
 * and updateMobile.
 */
package com.ixnebex.isport.model.member;

public class VCode {

	public enum Action {
		register, resetpwd, updateMobile
	}

	private String phoneNumber;

	private String validateCode;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getValidateCode() {
		return validateCode;
	}
}
