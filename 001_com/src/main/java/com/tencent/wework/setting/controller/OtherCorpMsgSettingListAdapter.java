/*
 * Renders the rows built by the other-corp settings screen in a RecyclerView, using one item
 * layout for every row and choosing its look by the runtime class of each ItemData. ShiftItemData
 * rows show a switch whose taps are reported through onItemCheckStateChanged. Every other row is
 * treated as an ArrowItemData with right-side text and an arrow, and a tap on any row is reported
 * through onItemClick. The caller sets a listener and passes a list to bindData, which replaces
 * the whole list and rebinds all rows.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.SimpleItemView;
import com.tencent.weworklocal.foundation.logic.Profile;

import java.util.List;

public class OtherCorpMsgSettingListAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener {
    /**
     * Base row data: the main label, plus optional header text above and tip text below, each
     * shown only when not null or empty.
     */
    public static class ItemData {
        public String leftMainContent;
        public String headerTitle;
        public String footerTips;
    }

    public static class ArrowItemData extends ItemData {
        public Profile profile;
        public String rightContent;
    }

    public static class ShiftItemData extends ItemData {
        public boolean checked;
    }

    public interface OnItemClickListener {
        public void onItemCheckStateChanged(int type, int position, ItemData itemData);

        public void onItemClick(int type, int position, View view, View mainView, ItemData itemData);

        public boolean onItemLongClick(int type, int position, View view, View mainView, ItemData itemData);

    }

    protected Context mContext;
    protected final LayoutInflater mLayoutInflater;

    /**
     * Null until bindData is called; until then, getItemCount and getItemByPosition treat the
     * adapter as empty.
     */
    protected List<ItemData> mDataList = null;
    protected OnItemClickListener mListener = null;

    public OtherCorpMsgSettingListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void bindData(List<ItemData> dataList) {
        // The list is held by reference, not copied, and every row is rebound afterward.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.other_corp_msg_setting_list_item_layout, null);

        CommonMapHolder viewHolder = new CommonMapHolder(view);

        // The holder is stored as the view's tag so onClick can map a tapped view back to its
        // current adapter position.
        view.setTag(viewHolder);
        view.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CommonMapHolder holder, final int position) {
        final ItemData item = getItemByPosition(position);
        if (item == null) {
            return;
        }

        final TextView headerTitle = (TextView) holder.get(com.tenpay.R.id.header_title);
        final TextView footerTips = (TextView) holder.get(R.id.footer_tips);

        final View headerLayout = holder.get(R.id.header_title_wrap);

        final SimpleItemView itemView = (SimpleItemView) holder.get(R.id.item_main_content);

        // Header, footer and right text are reset on each bind because holders are reused; without
        // this, a recycled row could keep another row's header, tips or right text.
        headerLayout.setVisibility(View.GONE);
        footerTips.setVisibility(View.GONE);
        itemView.setRightText("");
        itemView.setContentInfo(item.leftMainContent);
        if (item instanceof OtherCorpMsgSettingListAdapter.ShiftItemData) {
            itemView.setRightIconType(2);
            // On a tap, the switch view is set at once to the opposite of the stored checked
            // value, and then the listener is told; the stored data changes only when the listener
            // rebuilds the list.
            itemView.setAccessoryChecked(((OtherCorpMsgSettingListAdapter.ShiftItemData) item).checked, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CommonItemView) {
                        ((CommonItemView) v).setChecked(!(((OtherCorpMsgSettingListAdapter.ShiftItemData) item).checked));
                    }
                    if (mListener != null) {
                        mListener.onItemCheckStateChanged(
                                getItemViewType(position),
                                position,
                                getItemByPosition(position));
                    }
                }
            });
        } else {
            // Any row that is not a ShiftItemData is cast to ArrowItemData, so the list may hold
            // only these two kinds.
            itemView.setRightText(((OtherCorpMsgSettingListAdapter.ArrowItemData) item).rightContent);
            itemView.setRightIconType(1);
        }

        if (false == StringUtil.isNullOrEmpty(item.headerTitle)) {
            headerTitle.setText(item.headerTitle);

            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        if (false == StringUtil.isNullOrEmpty(item.footerTips)) {
            footerTips.setText(item.footerTips);

            footerTips.setVisibility(View.VISIBLE);
        } else {
            footerTips.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View v) {
        final Object object = v.getTag();
        if (object instanceof CommonMapHolder) {
            // getAdapterPosition returns -1 (NO_POSITION) while the holder has no bound position,
            // and such taps are ignored.
            int nPos = ((CommonMapHolder) object).getAdapterPosition();
            if (mListener != null && nPos >= 0) {
                // This class does not override getItemViewType, so the reported type is the
                // RecyclerView.Adapter default of 0 for every row.
                mListener.onItemClick(
                        getItemViewType(nPos), nPos,
                        v, v, getItemByPosition(nPos));
            }
        }
    }

    public ItemData getItemByPosition(int position) {
        // Returns null when no list is bound or the position is at or past the end, for example
        // position 3 in a three-row list; onBindViewHolder then leaves that row untouched.
        if (mDataList != null && mDataList.size() > 0 && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }
}
