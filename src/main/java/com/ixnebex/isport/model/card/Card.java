/*
 * Plain data object for a membership card tied to a venue and an owner. It carries grant and
 * expiry dates, a type and a status. Each field has a matching getter and setter that does no
 * checking, so any field may be null.
 */
package com.ixnebex.isport.model.card;

import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.model.venue.Venue;

import java.util.Date;

public class Card {
	public enum CardType {
		/**
		 * year is the only card type defined.
		 */
		year
	}

	public enum CardStatus {
		/**
		 * The status is stored exactly as given. Nothing here derives expired from expiredTime, so
		 * the two can disagree.
		 */
		normal, expired, disabled
	}

	private Long id;
	private Venue venueBaseInfo;
	/**
	 * ownerName is kept apart from owner, so a name can be present even when no Member object is
	 * attached.
	 */
	private String ownerName;
	private Member owner;
	private String vipCardNo;
	private Date grantTime;
	private Date expiredTime;
	private CardType cardType;
	private CardStatus cardStatus;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Venue getVenueBaseInfo() {
		return venueBaseInfo;
	}

	public void setVenueBaseInfo(Venue venueBaseInfo) {
		this.venueBaseInfo = venueBaseInfo;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Member getOwner() {
		return owner;
	}

	public void setOwner(Member owner) {
		this.owner = owner;
	}

	public String getVipCardNo() {
		return vipCardNo;
	}

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	public Date getGrantTime() {
		return grantTime;
	}

	public void setGrantTime(Date grantTime) {
		this.grantTime = grantTime;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public CardStatus getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(CardStatus cardStatus) {
		this.cardStatus = cardStatus;
	}
}
