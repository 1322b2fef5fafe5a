/*
 * Carries the inputs for a verification-code request: a VCode.Action, a phone number and an
 * optional second phone number. Fields are private and are read and written only through the
 * constructors, getters and setters, with no checks on any value.
 */
package com.ixnebex.isport.server.request.member;

import com.ixnebex.isport.model.member.VCode;

public class VCodeRequest {
	
	private VCode.Action action; 
	
	private String phoneNumber;
	
	/**
	 * Stays null unless the three-argument constructor or setNewPhoneNumber fills it in.
	 */
	private String newPhoneNumber;
	
	public VCodeRequest(VCode.Action action, String phoneNumber) {
		super();
		this.action = action;
		this.phoneNumber = phoneNumber;
	}

	public VCodeRequest(VCode.Action action, String phoneNumber, String newPhoneNumber) {
		super();
		this.action = action;
		this.phoneNumber = phoneNumber;
		this.newPhoneNumber = newPhoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public VCode.Action getAction() {
		return action;
	}

	public void setAction(VCode.Action action) {
		this.action = action;
	}

	public String getNewPhoneNumber() {
		return newPhoneNumber;
	}

	public void setNewPhoneNumber(String newPhoneNumber) {
		this.newPhoneNumber = newPhoneNumber;
	}

}
