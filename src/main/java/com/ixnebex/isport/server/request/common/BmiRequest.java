/*
 * One BMI record for a member: weight, height, the result and its status. Every value comes from
 * the caller, and nothing here computes the result from the inputs or checks it.
 */
package com.ixnebex.isport.server.request.common;

import com.ixnebex.isport.model.common.BMI;

public class BmiRequest {

	private Long memberId;

	private Double weight;

	private Double height;

	private Double result;

	private BMI.Status status;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public void setResult(Double result) {
		this.result = result;
	}

	public void setStatus(BMI.Status status) {
		this.status = status;
	}
}
