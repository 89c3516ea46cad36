/*
 * Base list-item model holding display text, image, id, view type and action type, with each text
 * passed through StringUtil on both set and get. Identity rests on the optional id: two items that
 * both have ids are equal when the ids match, and hashCode follows the id; otherwise both fall
 * back to object identity. The selection setters accept calls and keep no state.
 */
package com.tencent.wework.common.model;

import com.tencent.android.support.util.StringUtil;

public abstract class CommonListItemData implements ICommonItemData {
	private CharSequence mTitle; // item标题

	private CharSequence mHeaderText; // item的头部文本

	private CharSequence mFooterText;// item的底部文本

	private CharSequence mDescripton;// item的描述

	/**
	 * Boxed so that null can mean no id was set; getId then reports 0.
	 */
	private Long mId;

	private int mViewType; // item的视图类型

	private String mImageUrl; // 图片的url

	private int mImageResourceId; // 图片的本地资源

	private int mActionType; // 点击操作类型

	@Override
	public void setId(long id) {
		this.mId = id;
	}

	@Override
	public long getId() {
		return mId == null ? 0 : mId;
	}

	/**
	 * The url goes through StringUtil.toString on both set and get; the resource id is kept as
	 * given.
	 */
	@Override
	public void setImage(String imageUrl, int defaultImageResourceId) {

		this.mImageUrl = StringUtil.toString(imageUrl);
		this.mImageResourceId = defaultImageResourceId;
	}

	@Override
	public String getImage() {
		return StringUtil.toString(mImageUrl);
	}

	@Override
	public int getDefaultImage() {
		return mImageResourceId;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.mTitle = StringUtil.getUnemptyCharSequence(title);
	}

	@Override
	public CharSequence getTitle() {
		return StringUtil.getUnemptyCharSequence(mTitle);
	}

	@Override
	public int getViewType() {
		return mViewType;
	}

	@Override
	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}

	@Override
	public void setHeader(CharSequence header) {
		this.mHeaderText = StringUtil.getUnemptyCharSequence(header);
	}

	@Override
	public void setFooter(CharSequence footer) {
		this.mFooterText = StringUtil.getUnemptyCharSequence(footer);
	}

	@Override
	public CharSequence getHeader() {
		return StringUtil.getUnemptyCharSequence(mHeaderText);
	}

	@Override
	public CharSequence getFooter() {
		return StringUtil.getUnemptyCharSequence(mFooterText);
	}

	@Override
	public void setDescription(CharSequence description) {
		this.mDescripton = StringUtil.getUnemptyCharSequence(description);
	}

	@Override
	public CharSequence getDescription() {
		return StringUtil.getUnemptyCharSequence(mDescripton);
	}

	@Override
	public String toString() {
		return StringUtil.formatArguments("mId", mId, "mTitle", mTitle, "mViewType", mViewType, "mActionType", mActionType, "mImageUrl",
		        mImageUrl);
	}

	public int getActionType() {
		return mActionType;
	}

	public void setActionType(int actionType) {
		this.mActionType = actionType;
	}

	@Override
	public int hashCode() {
		// Uses the low 32 bits of the id: 4294967301 hashes to 5, the same as id 5, which stays
		// consistent because equal ids always give equal hashes.
		return mId == null ? super.hashCode() : (int) (long) mId;
	}

	@Override
	public boolean equals(Object object) {
		// If either side has no id, equality is object identity.
		if (object instanceof CommonListItemData && mId != null) {
			CommonListItemData item = (CommonListItemData) object;
			if (item.mId != null) {
				return this.getId() == item.getId();
			}
		}
		return super.equals(object);
	}

	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setSelected(boolean selected) {

	}

}
