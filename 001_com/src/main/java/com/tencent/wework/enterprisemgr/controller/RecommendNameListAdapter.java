/*
 * Shows a list of strings, one per row, and colours the start of each row in the highlight colour
 * while a match string is set. updateData swaps the backing list and refreshes the list.
 * updateMatchStr only stores the match string, so it takes effect the next time rows are bound.
 * newView inflates a row and tags it with a ViewHolder. bindView reads that holder back, clears it
 * and fills the text. A static helper separately decides whether a section header is needed
 * between two contact items.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.R;

import java.util.List;

public class RecommendNameListAdapter extends SuperAdapter {
    private static final String TAG = "RecommendNameListAdapter";

    /**
     * Stays null until updateData is called; while null, getCount returns 0 and getItem returns
     * null.
     */
    private List<String> mDataList = null;
    private String mMatchedStr = null;

    /**
     * Resolved once in the constructor and reused for every highlighted row.
     */
    private final int mHighlightColor;

    public RecommendNameListAdapter(Context context) {
        super(context);
        mHighlightColor = context.getResources().getColor(R.color.black);
    }

    /**
     * Keeps the caller's list reference and notifies the list, so visible rows are bound again
     * with the new data.
     */
    public void updateData(List<String> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so rows already on screen keep their old highlighting until they
     * are bound again, for example after updateData.
     */
    public void updateMatchStr(String matcheStr) {
        mMatchedStr = matcheStr;
    }

    /**
     * Caches a row's child views so bindView does not repeat the findViewById lookups for recycled
     * rows.
     */
    class ViewHolder {
        public ConfigurableTextView mMainTv = null;
        /** 顶部分割线 */
        public View mDividerTop = null;
        /** 底部分割线 */
        public View mDividerBottom = null;

        public ViewHolder(View contentView) {
            this.mMainTv = (ConfigurableTextView) contentView.findViewById(com.tencent.wework.login.R.id.tv_main);
            this.mDividerBottom = contentView.findViewById(com.veltevio.wxwork.R.id.divider_bottom);
            this.mDividerTop = contentView.findViewById(com.veltevio.wxwork.R.id.divider_top);
        }

        /**
         * Rows are recycled, so text and both dividers are cleared before each bind; otherwise a
         * row could show content from an earlier position.
         */
        public void reset() {
            mMainTv.setText(null);

            mDividerBottom.setVisibility(View.GONE);
            mDividerTop.setVisibility(View.GONE);
        }

        /**
         * Null or empty text hides the text view instead of showing it blank.
         */
        public void setMainText(CharSequence chars) {
            if (chars != null && chars.length() > 0) {
                mMainTv.setText(chars);
                mMainTv.setVisibility(View.VISIBLE);
            }
            else {
                mMainTv.setVisibility(View.GONE);
            }
        }

        public void setDividerTop(boolean visible) {
            if (visible) {
                mDividerTop.setVisibility(View.VISIBLE);
            }
            else {
                mDividerTop.setVisibility(View.GONE);
            }
        }

        public void setDividerBottom(boolean visible) {
            if (visible) {
                mDividerBottom.setVisibility(View.VISIBLE);
            }
            else {
                mDividerBottom.setVisibility(View.GONE);
            }
        }
    }

    /*
     *
     * ##### View相关函数 #####
     */

    @Override
    public View newView(int position, ViewGroup parent, int type) {

        View contentView = LayoutInflater.from(mContext)
                .inflate(com.veltevio.wxwork.R.layout.recommend_corp_name_list_item_view, null);
        // bindView depends on this tag to get the holder back from a recycled view.
        contentView.setTag(new ViewHolder(contentView));

        return contentView;
    }

    @Override
    public void bindView(View view, int position, int type) {
        if (!(view.getTag() instanceof ViewHolder)) {
            Log.w(TAG, "bindView", "invalid view Tag");
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.reset();

        String mainText = getItem(position);
        // An empty item leaves the row in its reset state, with no text and hidden dividers.
        if (StringUtil.isNullOrEmpty(mainText)) {
            return;
        }

        CharSequence sourceStr = "";
        boolean bHasMatched = false;

        // The coloured range always starts at 0 and spans the match string's length, so it is a
        // prefix. With match "ab" and item "abcd", characters 0 to 2 ("ab") get the highlight
        // colour.
        if (!StringUtil.isNullOrEmpty(mMatchedStr)) {
            sourceStr = TextUtil.foregroundColorForText(mainText, 0, mMatchedStr.length(), mHighlightColor);
            bHasMatched = true;
        }

        if (bHasMatched) {
            holder.setMainText(sourceStr);
        }
        else {
            holder.setMainText(mainText);
        }
    }

    /*
     *
     * ##### 数据相关接口 #####
     */

    static boolean shouldHeaderTitle(ContactItem item0, ContactItem item1) {

        // A null second item never needs a header. A missing first item or section index always
        // does. Otherwise a header is needed only when the indexes differ: for example "A" then
        // "B" gives true, and "A" then "A" gives false.
        if (item1 == null) {
            return false;
        }

        if (item0 == null || item0.mSectionIndex == null) {
            return true;
        }

        return !item0.mSectionIndex.equals(item1.mSectionIndex);
    }

    @Override
    public int getCount() {

        if (mDataList != null) {
            return mDataList.size();
        }

        return 0;
    }

    @Override
    public String getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

}
