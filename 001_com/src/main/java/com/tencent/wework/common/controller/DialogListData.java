/*
 * Holds one row of a list dialog: text, optional description, left and right icon ids, item id,
 * text colours and a free extra payload. The shorter constructors chain into the six-argument one,
 * filling in black text, a grey description and -1 ids. equals compares only mItemId, so two rows
 * with the default -1 are equal whatever their text.
 */
package com.tencent.wework.common.controller;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.WwUtil;

/** 对话框数据 */
public class DialogListData {
	
	public CharSequence mContent = null;
	public String mDescStr = null;
	
	public int mIconResId = -1;
	public int mRightIconResId = -1;
	public int mItemId = -1;
	public Object mExtraData = null; //额外数据，扩展对应页面使用 
	
	/** 标题字体的颜色 ，默认为黑色*/
	public int mTxtColor = WwUtil.getColor(R.color.black);
	/** 显示描述字体的的颜色 ，默认为灰色*/
	public int mDescTxtColor = WwUtil.getColor(R.color.config_gray8_color);
	
	public DialogListData(CharSequence content, String descStr, int itemId, int iconResId, int txtColorId, int descTxtColorId) {
		mContent = content;
		mItemId = itemId;
		mIconResId = iconResId;

		// Stored as a colour value; the chained constructors pass colours already resolved by
		// WwUtil.getColor.
		mTxtColor = txtColorId;
		mDescStr = descStr;
		
		mDescTxtColor = descTxtColorId;
	}
	
	public DialogListData(String content) {
		// Sets only the text; every other field keeps its default.
		mContent = content;
	}
	
	public DialogListData(CharSequence content, int itemId) {
		this(content, itemId, -1);
	}
	
	public DialogListData(CharSequence content, int itemId, int iconResId) {
		this(content, itemId, iconResId, WwUtil.getColor(R.color.black));
	}
	
	public DialogListData(CharSequence content, int itemId, int iconResId, int txtColorId) {
		//添加文字颜色设置
		this(content, "", itemId, iconResId, txtColorId, WwUtil.getColor(R.color.config_gray8_color));
	}
	
	public DialogListData(CharSequence content, String descStr, int itemId) {
		//添加文字颜色设置
		this(content, descStr, itemId, -1, WwUtil.getColor(R.color.black), WwUtil.getColor(R.color.config_gray8_color));
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof DialogListData) {
			DialogListData d = (DialogListData)o;
			return d.mItemId == this.mItemId;
		}
		
		return false;
	}
}
