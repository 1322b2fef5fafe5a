/*
 * Holds one message sent from one member to another as a plain bean, with a getter and setter for
 * each field and a nested enum that classifies the message. Nothing here checks or derives any
 * value. Whoever builds or deserializes the message must fill each field.
 */
package com.ixnebex.isport.model.message;

import com.ixnebex.isport.model.member.MemberSummary;

import java.util.Date;

/**
 * 消息
 * 
 */
public class Message {

	/** id */
	private Long id;

	/** 消息标题 */
	private String subject;

	/** 消息内容 */
	private String body;

	/** 发件人 */
	private MemberSummary sender;

	/** 收件人 */
	private MemberSummary receiver;

	/** 收件人是否已读 */
	private Boolean receiverRead;

	/** 是否是调日程推送消息 */
	private boolean isAdjust;

	/**
	 * Creation time, which stays null until it is set because no constructor fills it.
	 */
	private Date createDate;

	/**
	 * One of the MessageCategory constants below, or null when unset.
	 */
	private MessageCategory messageCategory;

	private Long transferId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MemberSummary getSender() {
		return sender;
	}

	public void setSender(MemberSummary sender) {
		this.sender = sender;
	}

	public MemberSummary getReceiver() {
		return receiver;
	}

	public void setReceiver(MemberSummary receiver) {
		this.receiver = receiver;
	}

	/**
	 * Boxed Boolean, so it has three states: true, false, or null when the read flag was never
	 * set.
	 */
	public Boolean getReceiverRead() {
		return receiverRead;
	}

	public void setReceiverRead(Boolean receiverRead) {
		this.receiverRead = receiverRead;
	}

	/**
	 * Backed by a primitive, so it reads false by default and never null, unlike getReceiverRead.
	 */
	public boolean isAdjust() {
		return isAdjust;
	}

	public void setIsAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public MessageCategory getMessageCategory() {
		return messageCategory;
	}

	public void setMessageCategory(MessageCategory messageCategory) {
		this.messageCategory = messageCategory;
	}

	public Long getTransferId() {
		return transferId;
	}

	public void setTransferId(Long transferId) {
		this.transferId = transferId;
	}

	/**
	 * Code that stores or compares these constants by ordinal will see the numbers shift if a
	 * constant is added before others.
	 */
	public static enum MessageCategory {
		NOTICE, NEWS, ANNOUNCEMENT, ASKLEAVE, DARE, ORDER
	}

}
