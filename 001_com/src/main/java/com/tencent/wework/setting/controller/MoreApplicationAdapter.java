/*
 * Backs a list in which every row is a MoreApplicationItemView that shows one
 * MoreApplicationGuideData, an icon resource and a text. updateData replaces the whole list,
 * getCount and getItem read it, and bindView copies the item at a position into its row. The
 * adapter does not notify observers itself; MoreApplicationActivity fills it before attaching it.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.views.MoreApplicationItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoreApplicationAdapter extends SuperAdapter {

    private List<MoreApplicationGuideData> mDataList = new ArrayList<MoreApplicationGuideData>();

    public MoreApplicationAdapter(Context context) {
        super(context);
    }

    /**
     * Clears first, so the old entries are dropped even when the new collection is empty. The
     * entries are then copied in their iteration order.
     */
    public void updateData(Collection<MoreApplicationGuideData> dataCollection) {

        mDataList.clear();

        if (WwUtil.isEmpty(dataCollection)) {
            return;
        }

        mDataList.addAll(dataCollection);
    }

    private MoreApplicationGuideData getData(int position) {
        return (MoreApplicationGuideData) getItem(position);
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        return new MoreApplicationItemView(mContext);
    }

    @Override
    public void bindView(View view, int position, int viewType) {

        // A view of any other type is left untouched.
        if (!(view instanceof MoreApplicationItemView)) {
            return;
        }

        MoreApplicationItemView iterator = (MoreApplicationItemView) view;
        final MoreApplicationGuideData data = getData(position);
        //填入数据
        iterator.setLeftIcon(data.getIconResourceId());
        iterator.setMainText(data.getText());
    }

    @Override
    public int getCount() {
        // Uses WwUtil.getSize rather than reading the list size directly.
        return WwUtil.getSize(mDataList);
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart only by position.
        return 0;
    }

    /**
     * An immutable pair of an icon drawable resource id and its display text, set once in the
     * constructor.
     */
    public static class MoreApplicationGuideData {

        private int mIconResourceId;
        private CharSequence mText;

        public MoreApplicationGuideData(int iconResourceId, CharSequence text) {
            mIconResourceId = iconResourceId;
            mText = text;
        }

        public int getIconResourceId() {
            return mIconResourceId;
        }

        public CharSequence getText() {
            return mText;
        }
    }
}
