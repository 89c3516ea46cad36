/*
 * Backs a list of reminder rows with two row types: type 0 is a reminder row and type 1 is a
 * section header, and newView builds a different view for each. Reminder rows are grouped by
 * calendar day. isDayFirstItem and isDayLastItem compare a row with its neighbour to decide
 * whether the date label is shown and which divider style is used. The list is set by updateData
 * and trimmed by removeData, and each change calls notifyDataSetChanged. A weak map from each view
 * to the item last bound to it lets a late content callback check that the view still shows that
 * item before writing to it.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.views.CommonListHeaderView;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.setting.model.RemindUiItem;
import com.tencent.wework.setting.views.ReminderListItemView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ReminderListAdapter extends SuperAdapter{

	/**
	 * Null until updateData is called. getCount treats null as empty, but getItem and
	 * getItemPosition read it directly, so they expect a list to have been set.
	 */
	List<RemindUiItem> mDataList = null;

	/**
	 * Weak keys let recycled views be released without this map holding them. The value is the
	 * item most recently bound to that view and is compared by identity in bindView.
	 */
	private final Map<View, RemindUiItem> mBoundItems = new WeakHashMap<View, RemindUiItem>();

	public void updateData(List<RemindUiItem> list) {
		mDataList = list;
		notifyDataSetChanged();
	}

	/**
	 * updateData keeps the caller's list rather than a copy, so this removal also changes that
	 * list. Matching follows RemindUiItem.equals.
	 */
	public void removeData(RemindUiItem item) {
		if (item == null || WwUtil.isEmpty(mDataList)) {
			return;
		}

		mDataList.remove(item);
		notifyDataSetChanged();
	}

	public ReminderListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null. The neighbour checks rely on this: position -1 from
		// isDayFirstItem(0) and position size from isDayLastItem(last) both come back as null.
		if (position < mDataList.size() && position >= 0) {
			return mDataList.get(position);
		}
		return null;
	}

	/**
	 * Matches by remind id, not by reference. Both a null item and a missing id give 0, which
	 * cannot be told apart from the first row.
	 */
	public int getItemPosition(RemindUiItem item) {
		if (item == null) {
			return 0;
		}
		for (int i=0; i<mDataList.size(); i++) {
			if (mDataList.get(i).getRemindId() == item.getRemindId()) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public long getItemId(int position) {

		Object item = getItem(position);
		if(item == null){
			return 0;
		}

		return ((RemindUiItem)item).getRemindId();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemUiType can return, because newView only builds types 0 and
		// 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		RemindUiItem item = (RemindUiItem) getItem(position);
		if (item != null) {
			return item.getItemUiType();
		}

		return 0;
	}

	@Override
	public View newView(int position, ViewGroup parent, int type) {
		switch (type) {
			case 0:
				return new ReminderListItemView(mContext);
			case 1:
				return new CommonListHeaderView(mContext);
		}

		return null;
	}

	/**
	 * True when there is no previous row, when the previous row has a different UI type, or when
	 * it falls on a different calendar day. Example: two reminders at 09:00 and 15:00 on the same
	 * day give false for the second one.
	 */
	public boolean isDayFirstItem(int position) {
		RemindUiItem item1 = (RemindUiItem) getItem(position);
		RemindUiItem item2 = (RemindUiItem) getItem(position - 1);

		if (item2 == null) {
			return true;
		}

		if (item1 == null) {
			return false;
		}

		if (item1.getItemUiType() != item2.getItemUiType()) {
			return true;
		}

		return !DateUtil.isSameDay(item1.getTimeStampInMillis(), item2.getTimeStampInMillis());
	}

	/**
	 * Mirrors isDayFirstItem using the following row. The last row always gives true because
	 * getItem(position + 1) is null.
	 */
	public boolean isDayLastItem(int position) {

		RemindUiItem item1 = (RemindUiItem) getItem(position);
		RemindUiItem item2 = (RemindUiItem) getItem(position + 1);

		if (item2 == null) {
			return true;
		}

		if (item1 == null) {
			return false;
		}

		if (item1.getItemUiType() != item2.getItemUiType()) {
			return true;
		}

		return !DateUtil.isSameDay(item1.getTimeStampInMillis(), item2.getTimeStampInMillis());
	}

	@Override
	public void bindView(View convertView, int position, int type) {
		final RemindUiItem item = (RemindUiItem) getItem(position);
		if (item.getItemUiType() == 0) {
			final ReminderListItemView view = (ReminderListItemView) convertView;
			mBoundItems.put(view, item);

			// The date is passed only for the first row of a day. The divider flag is true when
			// the next row continues the same type and day. It is also true for the final row:
			// there isDayFirstItem(position + 1) finds no item at position + 1, returns false, and
			// the negation makes the flag true.
			view.updateItemContent(isDayFirstItem(position) ? item.getDate() : null, item.getTime(),
					item.getContent(), (!isDayLastItem(position)) || (!isDayFirstItem(position + 1)),
					item.isRemindFired());

			// Empty content is filled in later through the callback, which writes into the view
			// captured here only if that view still shows this item.
			if(StringUtil.isNullOrEmpty(item.getContent())){
				item.checkContentEncrypt(new Callback<String>() {
					@Override
					public void call(String object) {
						// Identity check: if the view has since been rebound to another item, the
						// late result is dropped instead of overwriting that row.
						if (mBoundItems.get(view) == item) {
							view.updateContent(object);
						}
					}
				});
			}
		} else if (item.getItemUiType() == 1) {
			final CommonListHeaderView view = (CommonListHeaderView) convertView;
			view.setBackgroundColor(WwUtil.getColor(R.color.common_gray_bg_color));
			view.setTitle(item.getHeaderItemName());
			view.showTitleTopDivider(true);
		}
	}
}
