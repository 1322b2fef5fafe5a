/*
 * One waist-to-hip record for a member. The caller supplies the result and status, and nothing
 * here derives them from waist and hip or checks them.
 */
package com.ixnebex.isport.server.request.common;

import com.ixnebex.isport.model.common.WHR;

public class WhrRequest {

	private Long memberId;

	private Double waist;

	private Double hip;

	private Double result;

	private WHR.Status status;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setWaist(Double waist) {
		this.waist = waist;
	}

	public void setHip(Double hip) {
		this.hip = hip;
	}

	public void setResult(Double result) {
		this.result = result;
	}

	public void setStatus(WHR.Status status) {
		this.status = status;
	}
}
