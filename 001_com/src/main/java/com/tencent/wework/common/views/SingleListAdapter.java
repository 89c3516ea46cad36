/*
 * Feeds a single-choice dialog list with one row per SingleSelectItem, in one of two modes set by
 * the constructor. The String[] constructor builds items from plain titles and sets text mode,
 * where radio buttons are hidden. The list constructor copies the given items and shows a radio
 * button on every row, checked only at mSelectedPosition. getView reuses rows through DataHolder,
 * applies each item's optional text size, and gives the last row its own background; setSelected
 * moves the check and redraws.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;

import java.util.ArrayList;
import java.util.List;

public class SingleListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The adapter's own list, filled in both constructors, so later changes to a caller's list are
     * not seen here.
     */
    List<SingleSelectItem> mRingDataList;
    LayoutInflater mInflater;
    /**
     * Only read in list mode; in text mode no radio button is shown.
     */
    int mSelectedPosition;
    boolean isCommonTextType = false;

    //特殊指定的行位置
    int mSpecialLine = -1;

    public SingleListAdapter(Context context, int specialLine, String[] items) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRingDataList = new ArrayList<SingleSelectItem>();
        if (items != null && items.length > 0) {
            for (String item : items) {
                SingleSelectItem ringData = new SingleSelectItem();
                ringData.setmTitle(item);
                mRingDataList.add(ringData);
            }
        }
        // Text mode: getView hides the radio button and ignores mSelectedPosition.
        isCommonTextType = true;
        mSpecialLine = specialLine;
    }

    public SingleListAdapter(Context context, List<SingleSelectItem> ringData, int selected) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRingDataList = new ArrayList<SingleSelectItem>();
        if (ringData != null && ringData.size() > 0) {
            // addAll copies the item references into the new list, so the items themselves are
            // still shared with the caller.
            mRingDataList.addAll(ringData);
        }

        // Not range-checked: a value such as -1, or one at or past the item count, matches no
        // position, so no row is checked.
        mSelectedPosition = selected;
    }

    public int getCount() {
        return mRingDataList == null ? 0 : mRingDataList.size();
    }

    public SingleSelectItem getItem(int position) {
        if (mRingDataList != null) {
            // An out-of-range position returns null, and getView then returns the row without
            // binding anything.
            if (position < 0 || position >= mRingDataList.size())
                return null;
            return mRingDataList.get(position);
        }
        return null;
    }

    Integer getSize(int position) {
        // Null means the item has no size, and getView leaves the row's current text size as it
        // is.
        if (mRingDataList == null || mRingDataList.get(position) == null || mRingDataList.get(position).getmSizeInteger() == null) {
            return null;
        }
        return mRingDataList.get(position).getmSizeInteger();
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelected(int position) {
        mSelectedPosition = position;
        // Redraws the visible rows so the old radio button unchecks and the new one checks.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelectedPosition;
    }

    /**
     * Kept as the row view's tag so recycled rows skip the findViewById lookups.
     */
    class DataHolder {
        TextView tagName = null;
        RadioButton tagCheck = null;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DataHolder holder;

        if (convertView == null) {
            holder = new DataHolder();
            convertView = mInflater.inflate(R.layout.common_dialog_list_item_singlelist, null, false);
            holder.tagCheck = (RadioButton) convertView.findViewById(R.id.RadioCheck);
            holder.tagName = (TextView) convertView.findViewById(R.id.TextView_Name);
            if (!isCommonTextType) {
                // Done once, at inflation: in list mode the title loses its compound drawables.
                holder.tagName.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (DataHolder) convertView.getTag();
        }

        /**
         * 获取data
         */
        SingleSelectItem item = getItem(position);

        if (item != null) {
            String name = item.getmTitle();

            holder.tagName.setText(name);

            Integer tempSize = getSize(position);

            if(tempSize != null){
                // The stored size is applied in dip units, so it scales with screen density.
                holder.tagName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tempSize);
            }

            if (!isCommonTextType) {
                holder.tagCheck.setVisibility(View.VISIBLE);
                // Stores the row position on the radio button as its tag.
                holder.tagCheck.setTag(position);
                if (mSelectedPosition == position) {
                    holder.tagCheck.setChecked(true);
                } else {
                    holder.tagCheck.setChecked(false);
                }
            } else {
                holder.tagCheck.setVisibility(View.GONE);
            }

            // Only the last row gets the bottom background; with 3 items, positions 0 and 1 use
            // the regular one and position 2 the bottom one.
            if(position < getCount() - 1){
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.s_dialog_list_item_bg));
            }else{
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.s_dialog_list_item_bottom_bg));
            }
        }

        return convertView;
    }
}
