/*
 * RecyclerView adapter for the mini program list. It holds its own copy of the rows set through
 * updateDataList and uses each row's viewType to choose between the item layout and the link-style
 * layout. Only normal rows get data bound. Each item view stores its holder as its tag, so a click
 * or long click finds the adapter position and is passed to the listener with group index 0 and
 * the same view as both group and child.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAppBrandListAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "EnterpriseAppBrandListAdapter";
    protected final LayoutInflater mLayoutInflater;
    /**
     * Contents are replaced wholesale by updateDataList; getDataList hands out this same list
     * object.
     */
    protected List<AppBrandDetailData> mDataList = new ArrayList<>(1);
    protected OnItemClickListener mListener = null;
    protected Context mContext;

    public EnterpriseAppBrandListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter; a null list leaves it empty. Passing false for notifyChanged skips
     * the refresh call, leaving it to the caller.
     */
    public void updateDataList(List<AppBrandDetailData> list, boolean notifyChanged) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }

        if (notifyChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<AppBrandDetailData> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here arrives as viewType in onCreateViewHolder.
        return mDataList == null ? 0 : mDataList.get(position).viewType;
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than TO_PAGE, including NORMAL, gets the regular item layout.
        if (viewType == AppBrandDetailData.Type.TO_PAGE) {
            itemView = mLayoutInflater.inflate(R.layout.enterprise_app_brand_list_to_page_view, parent, false);
        } else {
            itemView = mLayoutInflater.inflate(R.layout.enterprise_app_brand_list_item_view, parent, false);
        }

        CommonMapHolder view = new CommonMapHolder(itemView);
        // The tag lets onClick and onLongClick map the tapped view back to its position.
        itemView.setTag(view);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        if (mDataList == null) {
            return;
        }

        AppBrandDetailData data = mDataList.get(position);
        // TO_PAGE rows get no data bound; only NORMAL rows fill icon, texts and sample badge.
        if (data.viewType == AppBrandDetailData.Type.NORMAL) {
            PhotoImageView iconView = (PhotoImageView) holder.get(R.id.item_icon);
            iconView.setImage(data.iconUrl, 0);
            // Rounded corners with a 2dp radius converted to pixels.
            iconView.setRoundedCornerMode(true, WwUtil.dip2px(2.0F));

            TextView textView = (TextView) holder.get(R.id.item_text);
            textView.setText(data.name);

            TextView subTextView = (TextView) holder.get(R.id.item_sub_text);
            if (!StringUtil.isNullOrEmpty(data.subName)) {
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(data.subName);
            } else {
                // Both visibility and text are reset, because a recycled holder would otherwise
                // keep the previous row's state.
                subTextView.setVisibility(View.GONE);
                subTextView.setText("");
            }

            View sampleView = holder.get(R.id.item_sample);
            if (data.hasSample) {
                sampleView.setVisibility(View.VISIBLE);
            } else {
                sampleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonMapHolder) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed
            // or is awaiting layout, so the check below drops such clicks.
            int position = ((CommonMapHolder) tag).getAdapterPosition();
            if (mListener != null && position >= 0) {
                mListener.onItemClick(0, position, view, view, mDataList.get(position));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonMapHolder) {
            int position = ((CommonMapHolder) tag).getAdapterPosition();
            if (mListener != null && position >= 0) {
                mListener.onItemLongClick(0, position, view, view, mDataList.get(position));
            }
        }

        // Returns true even without a listener, so the long click counts as consumed; the
        // listener's own return value is ignored.
        return true;
    }

    public static class AppBrandDetailData {
        public String name;
        public String iconUrl;
        public int createTime;
        public WwOpenapi.CorpAppWxaInfo wxaInfo;
        public String enterPath;
        public boolean hasSample = false;
        /**
         * Rows default to NORMAL; TO_PAGE switches both the layout and the activity's click
         * handling.
         */
        public int viewType = Type.NORMAL;
        public String subName;


        public interface Type {
            int NORMAL = 0;
            int TO_PAGE = 1;
        }
    }

    /**
     * Callers get the tapped row's data object itself, taken from the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupIndex, int childIndex, View group, View child, AppBrandDetailData item);

        boolean onItemLongClick(int groupIndex, int childIndex, View group, View child, AppBrandDetailData item);
    }
}
