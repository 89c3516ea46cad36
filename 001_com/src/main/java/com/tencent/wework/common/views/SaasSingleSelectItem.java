/*
 * Serializable value holder for one selectable entry: an id, title, uri, optional Integer size,
 * detail text, ring-tone flag and data string, each behind a plain getter and setter pair.
 * cloneSelf builds an independent copy, and toString reports only id, title and uri.
 */
package com.tencent.wework.common.views;

import com.tencent.wework.common.utils.StringUtil;

import java.io.Serializable;

public class SaasSingleSelectItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public long getmId() {
		return mId;
	}
	public void setmId(long mId) {
		this.mId = mId;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String title) {
		mTitle = title;
	}
	public String getmUri() {
		return mUri;
	}
	public void setmUri(String mUri) {
		this.mUri = mUri;
	}
	public Integer getmSizeInteger() {
		return mSizeInteger;
	}
	public void setmSizeInteger(Integer mSizeInteger) {
		this.mSizeInteger = mSizeInteger;
	}
	public String getmDetail() {
		return mDetail;
	}
	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}
	public boolean getmIsRingTone() {
		return mIsRingTone;
	}
	public void setmIsRingTone(boolean mIsRingTone) {
		this.mIsRingTone = mIsRingTone;
	}
	public String getmData() {
		return mData;
	}
	public void setmData(String mData) {
		this.mData = mData;
	}
	/**
	 * Every field is copied into a new item. Non-null strings get fresh String instances and null
	 * stays null. The Integer size is shared, which is harmless because Integer is immutable.
	 */
	public SaasSingleSelectItem cloneSelf(){
		SaasSingleSelectItem newItem = new SaasSingleSelectItem();
		
		newItem.mData = mData == null ? null : new String(mData);
		newItem.mDetail = mDetail == null ? null : new String(mDetail);
		newItem.mId = mId;
		newItem.mIsRingTone = mIsRingTone;
		newItem.mSizeInteger = mSizeInteger;
		newItem.mTitle = mTitle == null ? null : new String(mTitle);
		newItem.mUri = mUri == null ? null : new String(mUri);
		
		return newItem;
	}
	@Override
	public String toString() {
		return StringUtil.formatArguments("mId", mId, "mTitle", mTitle, "mUri", mUri);
	}
	private long mId;
	private String mTitle;
	private String mUri;
	private Integer mSizeInteger;
	private String mDetail;
	private boolean mIsRingTone;
	private String mData;
}
