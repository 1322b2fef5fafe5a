/*
 * Device token and type are fixed when the object is built; there are no setters or getters.
 */
package com.ixnebex.isport.server.request.member;

public class DeviceTokenRequest {

	private String deviceToken;

	private String deviceType;

	public DeviceTokenRequest(String deviceToken, String deviceType) {
		this.deviceToken = deviceToken;
		this.deviceType = deviceType;
	}
}
