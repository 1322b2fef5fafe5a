/*
 * Request data for binding a VIP card, pairing the card number with the IDs of its owner and of a
 * venue. Values come in through the constructor and can be replaced later through the setters.
 */
package com.ixnebex.isport.server.request.card;

public class CardBindRequest {
    private String vipCardNo;
    private Long ownerID;
    private Long venueBaseInfoID;

    /**
     * This is the only constructor, so callers must pass all three values at once. Any of them may
     * be null, since all are object types.
     */
    public CardBindRequest(String vipCardNo, Long ownerID, Long venueBaseInfoID) {
        this.vipCardNo = vipCardNo;
        this.ownerID = ownerID;
        this.venueBaseInfoID = venueBaseInfoID;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public Long getVenueBaseInfoID() {
        return venueBaseInfoID;
    }

    public void setVenueBaseInfoID(Long venueBaseInfoID) {
        this.venueBaseInfoID = venueBaseInfoID;
    }

    public Long getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(Long ownerID) {
        this.ownerID = ownerID;
    }
}
