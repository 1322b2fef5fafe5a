/*
 * Request body holding only an optional member ID, sent as the body of the venue collect call.
 */
package com.ixnebex.isport.server.request;

public class CommonRequest {
    Long memberId;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
