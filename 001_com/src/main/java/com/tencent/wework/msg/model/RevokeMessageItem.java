/*
 * Plain mutable holder for a revoked message's ids: message id and sub id, sender, message type
 * and remote id. Each field is 0 until set, with no validation, so an explicit 0 can't be told
 * apart from unset.
 */
package com.tencent.wework.msg.model;

public class RevokeMessageItem {
	
	private long mMessageId = 0;
	private int mMessageSubId = 0;
	private long mSenderId = 0;
	private int mMessageType = 0;
	private long mRemoteId = 0;
	
	public long getMessageId() {
		return mMessageId;
	}
	
	public void setMessageId(long messageId) {
		mMessageId = messageId;
	}
	
	public int getMessageSubId() {
		return mMessageSubId;
	}
	
	public void setMessageSubId(int messageSubId) {
		mMessageSubId = messageSubId;
	}
	
	public long getSenderId() {
		return mSenderId;
	}
	
	public void setSenderId(long senderId) {
		mSenderId = senderId;
	}
	
	public int getMessageType() {
		return mMessageType;
	}
	
	public void setMessageType(int messageType) {
		mMessageType = messageType;
	}
	
	public void setRemoteId(long remoteId) {
		mRemoteId = remoteId;
	}
	
	public long getRemoteId() {
		return mRemoteId;
	}
}
