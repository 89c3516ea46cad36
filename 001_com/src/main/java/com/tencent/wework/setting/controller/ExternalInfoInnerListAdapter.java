/*
 * Feeds a RecyclerView with one SimpleItemView row per Common.AttrInfo record, with the field name
 * as content and a value as right-hand text. bindData replaces the backing list and redraws, and
 * onBindViewHolder picks the right-hand text by the record's fieldType. Every row uses this
 * adapter as its click listener and carries its holder as a tag. onClick uses that tag to find the
 * row's current position and passes the item to the registered OnItemClickListener.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.views.SimpleItemView;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.List;

class ExternalInfoInnerListAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener {
    protected Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected OnItemClickListener mListener = null;
    /**
     * Null until bindData is called, and while it is null getItemCount reports 0.
     */
    protected List<ItemData> mDataList = null;

    public ExternalInfoInnerListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void bindData(List<ItemData> list) {
        // Keeps the caller's list reference as it is; the notify call makes the RecyclerView
        // rebind all rows.
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SimpleItemView v = new SimpleItemView(mContext);
        v.setRightIconResource(R.drawable.setting_next_normal);
        int height = WwUtil.getDimen(R.dimen.dp45);
        ViewUtil.adjustViewWH(viewGroup, v, -1, height);
        CommonMapHolder holder = new CommonMapHolder(v);
        // The holder is stored as the view's tag so the single onClick below can get back to its
        // adapter position.
        v.setTag(holder);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommonMapHolder holder, int position) {
        final ItemData currentItemData = getItemByPosition(position);
        // getItemByPosition returns null for positions past the end of the list, and such a row is
        // left unbound.
        if (currentItemData == null) {
            return;
        }

        if (holder.itemView instanceof SimpleItemView) {
            final SimpleItemView itemView = (SimpleItemView) holder.itemView;
            itemView.setContentInfo(StringUtil.getStringFromUTF8ByteString(currentItemData.mInfo.fieldName));

            String contentInfo = null;

            // fieldType 1 takes the name from urlInfo and 2 takes it from appInfo, each only when
            // that sub-record is present; any other type shows fieldValue.
            if(currentItemData.mInfo.fieldType == 1) {
                if(currentItemData.mInfo.urlInfo != null) {
                    contentInfo = StringUtil.getStringFromUTF8ByteString(currentItemData.mInfo.urlInfo.name);
                }
            } else if(currentItemData.mInfo.fieldType == 2) {
                if(currentItemData.mInfo.appInfo != null) {
                    contentInfo = StringUtil.getStringFromUTF8ByteString(currentItemData.mInfo.appInfo.name);
                }
            } else {
                contentInfo = StringUtil.getStringFromUTF8ByteString(currentItemData.mInfo.fieldValue);
            }

            itemView.setRightIconType(1);
            // A null or empty value, for example a type 1 record without urlInfo, shows the
            // common_none string instead.
            itemView.setRightText((StringUtil.isNullOrEmpty(contentInfo)) ? WwUtil.getString(R.string.common_none) : contentInfo);

            // Every row gets top divider type -1; the bottom divider is -1 on the last row and 1
            // on the others.
            if (position == 0) {
                itemView.setTopDividerType(-1);
            } else {
                itemView.setTopDividerType(-1);
            }

            if (position == getItemCount() - 1) {
                itemView.setBottomDividerType(-1);
            } else {
                itemView.setBottomDividerType(1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) tag;
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
            // position, such as during removal, so negative positions are dropped here.
            int position = holder.getAdapterPosition();
            if (mListener != null && position >= 0) {
                // The type passed on comes from getItemViewType, which this adapter does not
                // override, so it is the RecyclerView default of 0.
                mListener.onItemClick(getItemViewType(position), position, view, view, getItemByPosition(position));
            }
        }
    }

    public ItemData getItemByPosition(int position) {
        // Only the upper bound is checked; the callers in this class pass non-negative positions.
        if (mDataList != null && mDataList.size() > 0 && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position, View oringinalView, View subView, ItemData itemData);

        boolean onItemLongClick(int type, int position, View orginalView, View subView, ItemData itemData);
    }

    public static class ItemData {
        public Common.AttrInfo mInfo;

        public ItemData(Common.AttrInfo info) {
            mInfo = info;
        }
    }

}
