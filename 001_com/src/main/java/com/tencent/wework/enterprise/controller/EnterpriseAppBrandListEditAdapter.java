/*
 * RecyclerView adapter for a flat list of typed rows: section spacers, an add row and normal app
 * rows. The caller hands it a whole list through updateDataList, which replaces the adapter's own
 * copy. Each created row view stores its holder as a tag, so a single click or long-click handler
 * on the adapter can find the row's current position and report it, with its ItemData, to the
 * registered listener.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and long-click listener for every row view it creates.
 */
public class EnterpriseAppBrandListEditAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "EnterpriseAppBrandListEditAdapter";
    /**
     * Written only by updateEditMode.
     */
    private boolean isEnableEdit = false;

    protected Context mContext;
    protected final LayoutInflater mLayoutInflater;

    /**
     * Base row model. mViewType picks the view created in onCreateViewHolder, and isHead and
     * isFoot control the dividers of normal rows.
     */
    public static class ItemData {
        public int mViewType = Type.SECTION;
        public boolean isHead = false;
        public boolean isFoot = false;

        public static class Type {
            public static final int SECTION = 0;
            public static final int NORMAL_APP = 1;
            public static final int ADD_APP = 2;
        }
    }

    public static class SectionItemData extends ItemData {

        public SectionItemData() {
            super();
            mViewType = Type.SECTION;
        }
    }

    public static class AddAppItemData extends ItemData {
        public AddAppItemData() {
            super();
            mViewType = Type.ADD_APP;
        }
    }

    public static class NormalAppItemData extends ItemData {
        /**
         * imageUrl and defaultIconRes are not read in onBindViewHolder.
         */
        public String imageUrl = "";
        public int defaultIconRes = 0;

        public String title = "";
        public String path = "";

        /**
         * The launch target for this row; it may be shared by many rows.
         */
        public WwOpenapi.CorpAppWxaInfo wxaInfo;

        public NormalAppItemData() {
            super();
            mViewType = Type.NORMAL_APP;
        }
    }

    /**
     * The adapter's own copy of the rows; updateDataList clears it and refills it.
     */
    protected List<ItemData> mDataList = new ArrayList<>(1);

    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int position, View view, View sender, ItemData item);

        boolean onItemLongClick(int groupPosition, int position, View view, View sender, ItemData item);
    }

    protected OnItemClickListener mListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public EnterpriseAppBrandListEditAdapter(Context context) {
        super();
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the caller's list, so later changes to that list do not reach the adapter. A null
     * list empties the adapter. When isNotifyDirectly is false, the caller must notify the adapter
     * itself.
     */
    public void updateDataList(List<ItemData> dataList, boolean isNotifyDirectly) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        mDataList.clear();

        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        if (isNotifyDirectly) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the flag and redraws every row.
     */
    public void updateEditMode(boolean isEnableEdit) {
        this.isEnableEdit = isEnableEdit;

        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        CommonMapHolder holder = null;

        switch (viewType) {
            case ItemData.Type.SECTION: {
                ConfigurableTextView sectionTV = new ConfigurableTextView(mContext);
                view = sectionTV;
                sectionTV.setMinHeight(WwUtil.getDimen(R.dimen.setting_main_item_margine));
                sectionTV.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
            }
            break;

            case ItemData.Type.NORMAL_APP:
            case ItemData.Type.ADD_APP: {
                CommonItemView itemView = new CommonItemView(mContext);
                view = itemView;
                itemView.setMinimumHeight(WwUtil.getDimen(R.dimen.common_item_view_setting_height));
                itemView.setBackgroundColor(WwUtil.getColor(R.color.color_ffffffff));
            }
            break;

            default:
                break;
        }

        if (view != null) {
            holder = new CommonMapHolder(view);

            // The tag lets onClick and onLongClick get the holder back from the clicked view.
            view.setTag(holder);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        // Section rows fall through to default and are not bound.
        ItemData itemData = mDataList.get(position);

        switch (itemData.mViewType) {
            // The add row keeps the default look of CommonItemView, with its label.
            case ItemData.Type.ADD_APP: {
                // A recycled holder is only configured when it holds a CommonItemView.
                if (!(holder.itemView instanceof CommonItemView)) {
                    break;
                }
                ((CommonItemView) holder.itemView).setBlackTitle(WwUtil.getString(R.string.we_app_list_add_item));
            }
            break;

            case ItemData.Type.NORMAL_APP: {
                if (!(holder.itemView instanceof CommonItemView)) {
                    break;
                }

                CommonItemView itemView = (CommonItemView) holder.itemView;
                // The cast relies on NORMAL_APP being set only by NormalAppItemData's constructor.
                NormalAppItemData item = (NormalAppItemData) itemData;

                itemView.setTitle(item.title);
                itemView.setTitleColor(WwUtil.getColor(com.tencent.R.color.common_black_text_color));
                itemView.setTitleSingleLine();

                // Only a row marked isHead draws a top divider. The bottom divider uses type 0 for
                // the footer row and type 1 for the others.
                itemView.showTopDivider(item.isHead);
                itemView.showDivider(true);
                itemView.setBottomDividerType(
                        item.isFoot
                                ? 0
                                : 1);

            }
            break;

            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list it reports 0, the SECTION type.
        return mDataList == null ? 0 : mDataList.get(position).mViewType;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) tag;

            // getAdapterPosition gives the row's current index even after earlier rows were
            // removed.
            int position = holder.getAdapterPosition();
            if (mListener != null) {
                // A negative position means the holder is no longer bound to a row, for example
                // while the list is changing, so the click is dropped.
                if (position >= 0) {
                    // There is one group, so groupPosition is always 0. The row view is passed as
                    // both view and sender.
                    mListener.onItemClick(/*groupPositon = */ 0,
                            /*childPosition = */ position,
                            view,
                            view,
                            mDataList.get(position));
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) tag;

            int position = holder.getAdapterPosition();
            if (mListener != null) {
                if (position >= 0) {
                    mListener.onItemLongClick(/*groupPositon = */ 0,
                            /*childPosition = */ position,
                            view,
                            view,
                            mDataList.get(position));
                }
            }
        }
        // Returns true whether or not a listener exists or handles the event, so every long press
        // is consumed.
        return true;
    }
}
