/*
 * RecyclerView adapter that shows a list of Department objects as fixed-height SimpleItemView
 * rows, each with the department name and a right-arrow icon. The adapter is the click listener
 * for every row. Each row's holder is stored as its view tag, so onClick can recover the adapter
 * position and report the matching Department to the registered OnItemClickListener. bindData
 * replaces the whole list and redraws all rows.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.setting.views.SimpleItemView;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.List;

public class UnitListAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener {

    protected Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected List<Department> mDataList = null;
    protected OnItemClickListener mListener = null;

    public static class ItemData {
        public Common.AttrInfo mInfo = null;

        public ItemData(Common.AttrInfo info) {
            mInfo = info;
        }
    }

    UnitListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given list reference rather than copying it. A null list shows no rows.
     */
    public void bindData(List<Department> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int position) {
        SimpleItemView tmpItem = new SimpleItemView(mContext);
        tmpItem.setRightIconResource(R.drawable.setting_next_normal);
        ViewUtil.adjustViewWH(parent, tmpItem, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.dp45));

        CommonMapHolder commonMapHolder = new CommonMapHolder(tmpItem);
        // The tag lets onClick map a clicked row back to its holder and position.
        tmpItem.setTag(commonMapHolder);

        tmpItem.setOnClickListener(this);
        return commonMapHolder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder commonHolder, int position) {
        Department item = getItemByPosition(position);
        if (item == null) {
            return;
        }
        if (commonHolder.itemView instanceof SimpleItemView) {
            SimpleItemView simpleItemView = ((SimpleItemView) commonHolder.itemView);
            simpleItemView.setContentInfo(item.getInfo().name);
            simpleItemView.setRightIconType(1);
            // the last row has no bottom divider
            if (position == getItemCount() - 1) {
                simpleItemView.setBottomDividerType(-1);
            } else {
                simpleItemView.setBottomDividerType(1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null == mDataList ? 0 : mDataList.size());
    }

    @Override
    public void onClick(final View v) {
        Object tag = v.getTag();
        if (tag instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) tag;
            // getAdapterPosition returns -1 (NO_POSITION) while a row has no current position, and
            // the check below drops such clicks.
            int position = holder.getAdapterPosition();
            if (mListener != null && position >= 0) {
                mListener.onItemClick(position, v, getItemByPosition(position));
            }
        }
    }

    /**
     * Returns null for a null or empty list or a position at or past the end. Both callers pass
     * positions of zero or more.
     */
    private Department getItemByPosition(int position) {
        if (mDataList != null && mDataList.size() > 0) {
            if (mDataList.size() > position) {
                return mDataList.get(position);
            }
        }
        return null;
    }


    /**
     * The department can be null if the position no longer fits the current list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, Department department);
    }
}
