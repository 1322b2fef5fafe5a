/*
 * A member's diary post: message text, an address and a list of image entries.
 */
package com.ixnebex.isport.server.request.moment;

import java.util.ArrayList;
import java.util.List;

public class PostRequest {

	private Long memberId;

	private String diaryMsg;

	private String address;

	/**
	 * Starts as an empty list and is never null; there is no setter, so callers add images through
	 * getImages.
	 */
	private List<String> images = new ArrayList<>();

	public List<String> getImages() {
		return images;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setDiaryMsg(String diaryMsg) {
		this.diaryMsg = diaryMsg;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
