/*
 * Shows a list of DialogListData rows inside a list dialog by building and binding item views for
 * SuperAdapter. The update methods replace the row list, store its size in mCount (which getCount
 * reports) and call notifyDataSetChanged. newView builds a plain item view or a check item view,
 * depending on the choice-mode flag. bindView then fills in text, icon, description, colours,
 * single-selection and multi-selection marks, and line limits. The mode and line setters only take
 * effect on rows bound after they are called, because bindView reads those fields for every row.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialogCheckItemView;
import com.tencent.wework.common.views.CustomListDialogItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomDialogListAdapter extends SuperAdapter {
	private static final String TAG = "SettingMineInfoListAdapter";
	
    /**
     * Row count reported to the list. Only the update methods set it, from the list size, so it
     * stays 0 until one of them runs.
     */
    private int mCount = 0;
    private boolean isShowIcon = false;
    /**
     * Defaults to a dimension resource. Only the three-argument updateData replaces it, and
     * bindView then applies it to every row.
     */
    private int mItemHeight = WwUtil.getDimen(R.dimen.common_list_dialog_item_height);
    
    protected List<DialogListData> mListData = new ArrayList<DialogListData>(1);
    
    private boolean isChoiceMode = false;
    private boolean isItemSingleLine = false;
    /**
     * Holds row positions, not item ids. bindView checks contains(position) for check item views.
     */
    public HashSet<Integer> mMultiSelected = new HashSet<Integer>(); /** 多选的item集合 */
    /**
     * Compared with each row's mItemId in bindView. With the default of -1, rows built without an
     * item id also match.
     */
    public int mCurrentSelectedItemId = -1; /** 当前处于选择模式(单选)被选中的itemId */
    private boolean isSingleSelectedMode = false; /** 是否是单选模式 */
    private int mSelectIconRes =  R.drawable.common_dialog_list_selected_icon; // 指定默认图标
    protected int mItemMaxLines = 0;
    
    public CustomDialogListAdapter(Context context) {
        super(context);
    }
    
    /**
     * Stores the caller's list by reference. A null list throws at size().
     */
    public void updateListData(List<DialogListData> data) {
        mListData = data;
        mCount = mListData.size();
        notifyDataSetChanged();
    }
    
    /** 自动判定是否显示 图标 */
    public void updateListData(List<DialogListData> data, boolean isShowIcon) {
    	mListData = data;
		mCount = mListData.size();
		this.isShowIcon = isShowIcon;
		notifyDataSetChanged();
	}
    
    /**
     * Returns a shallow copy, so adding to or removing from the result leaves the adapter's list
     * unchanged.
     */
    public List<DialogListData> getCurrentDataList() {
    	if (mListData != null){
    		return new ArrayList<DialogListData>(mListData);
    	}
		return null;
	}
    
    /** 
     * 显示文本
     */
    public void updateData(List<String> list) {
    	// A null or empty list leaves the current rows untouched, and nothing is notified.
    	if (list == null || list.size() == 0) {
    		return;
		}
    	
    	List<DialogListData> newList = new ArrayList<DialogListData>();
    	for (String txt : list) {
    		// Each string becomes a row that keeps the DialogListData defaults, item id -1 and
    		// icon -1.
    		newList.add(new DialogListData(txt));
		}
    	mListData = newList;
    	mCount = mListData.size();
    	notifyDataSetChanged();
	}
    
    /** 
     * 显示文本和对应图标
     */
    public void updateData(List<String> list, int[] iconResIds) {
    	// Every check must pass or nothing changes. For example, three texts with two icon ids are
    	// ignored.
    	if (list == null || list.size() == 0) {
    		return;
		}
    	
    	if (iconResIds == null || iconResIds.length == 0) {
    		return;
		}
    	
    	if (iconResIds.length != list.size()) {
			return;
		}
    	
    	// The icon column stays on after this call; these methods never turn it off.
    	isShowIcon = true;
    	int iconLen = iconResIds.length;
    	List<DialogListData> newList = new ArrayList<DialogListData>(iconLen);
    	DialogListData tmpData = null;
    	for (int i = 0; i < iconLen; i++) {
    		tmpData = new DialogListData(list.get(i));
    		tmpData.mIconResId = iconResIds[i];
    		newList.add(tmpData);
		}
    	
    	mListData = newList;
    	mCount = mListData.size();
    	notifyDataSetChanged();
	}
    
    public void updateData(List<String> list, int[] iconResIds, int itemHeight) {
    	if (list == null || list.size() == 0) {
    		return;
		}
    	
    	if (iconResIds == null || iconResIds.length == 0) {
    		return;
		}
    	
    	if (iconResIds.length != list.size()) {
			return;
		}
    	
    	isShowIcon = true;
    	int iconLen = iconResIds.length;
    	// The height is stored before the list is swapped, so the notify below redraws rows at the
    	// new height.
    	this.mItemHeight = itemHeight;
    	List<DialogListData> newList = new ArrayList<DialogListData>(iconLen);
    	DialogListData tmpData = null;
    	for (int i = 0; i < iconLen; i++) {
    		tmpData = new DialogListData(list.get(i));
    		tmpData.mIconResId = iconResIds[i];
    		newList.add(tmpData);
		}
    	
    	mListData = newList;
    	mCount = mListData.size();
    	notifyDataSetChanged();
	}
    
    public void setSelectIconRes(int selectIconRes) {
        // Zero or negative ids are ignored, keeping the current select icon.
        if ( selectIconRes > 0 ) {
            mSelectIconRes = selectIconRes;
        }
    }
    
    public void setChoiceMode(boolean choiceMode) {
		this.isChoiceMode = choiceMode;
	}
    
    public void setSingleSelectedMode(boolean singleSelectedMode) {
    	this.isSingleSelectedMode = singleSelectedMode;
	}
    
    public void setItemSingleLine(boolean isItemSingleLine) {
		this.isItemSingleLine = isItemSingleLine;
	}
    
    public void setItemMaxLines(int maxLines) {
    	this.mItemMaxLines = maxLines;
	}

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        if (null != mListData) {
            if (position < mListData.size()) {
                return mListData.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (null != mListData) {
            if (position < mListData.size()) {
                DialogListData data = (DialogListData)getItem(position);
                return data.mItemId;
            }
        }
        
        return 0;
    }

    @Override
    protected View newView(int position, ViewGroup parent, int type) {
    	View view = null;
		// Only the plain item view receives the select icon resource. The check view gets none.
		if (!isChoiceMode) {
			view = new CustomListDialogItemView(mContext);
            ((CustomListDialogItemView)view).setSelectIconRes(mSelectIconRes);
			
		} else {
			view = new CustomListDialogCheckItemView(mContext);
		}
		return view;
    }

    @Override
    protected void bindView(View view, int position, int type) {
    	// Views that are not item views are left unbound.
    	if (!(view instanceof CustomListDialogItemView)) {
    		return;
		}
    	
    	// Indexes mListData directly, so position must be below its size.
    	DialogListData data = mListData.get(position);
    	CustomListDialogItemView itemView = (CustomListDialogItemView) view;
    	
    	itemView.setContent(data.mContent);
    	itemView.setContentRightIcon(data.mRightIconResId);
    	itemView.setListItemHeight(mItemHeight);
    	
    	// With icons on, a row with no positive icon id gets INVISIBLE so its text stays aligned.
    	// With icons off, GONE removes the space entirely.
    	if (isShowIcon) {
    		if (data.mIconResId > 0) {
    			itemView.setContentIcon(data.mIconResId);
    		}else {
    			itemView.getContectIconView().setVisibility(View.INVISIBLE);
			}
		}else {
			itemView.getContectIconView().setVisibility(View.GONE);
		}
    	
    	// 设置文字颜色
    	itemView.setContentColor(data.mTxtColor);
    	
    	// 是否显示描述
    	if (!StringUtil.isNullOrEmpty(data.mDescStr)) {
			itemView.setDesc(data.mDescStr);
			itemView.setDescTextColor(data.mDescTxtColor);
		} else {
			itemView.setDesc("");
		}
    	
    	//直接可以判断是否显示选择图标了 :)
    	if (isSingleSelectedMode && data.mItemId == mCurrentSelectedItemId) {
			itemView.showSelectIcon(true);
			itemView.setChecked(true);
		}else {
			itemView.showSelectIcon(false);
		}
    	
    	if (isItemSingleLine) {
			itemView.setSingleLine();
		}
    	
    	// 0 means no limit is applied.
    	if (mItemMaxLines > 0) {
			itemView.setMaxLines(mItemMaxLines);
		}
    	
    	// Runs last, so in choice mode the check state from mMultiSelected overrides the
    	// single-selection mark set above.
    	if (view instanceof CustomListDialogCheckItemView) {
    		itemView.showSelectIcon(true);
    		itemView.setChecked(mMultiSelected.contains(position));
		}
    }
}
