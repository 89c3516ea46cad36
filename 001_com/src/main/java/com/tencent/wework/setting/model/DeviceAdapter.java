package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.setting.views.DeviceListItemView;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.List;

public class DeviceAdapter extends SuperAdapter {
    private List<Common.CliInfoExtend> mListData = null;
    protected boolean mEditDelMode = false;
    private DeviceListItemView.DelOnClickListener mClickListener = null;

    public DeviceAdapter(Context ctx) {
        super(ctx);
    }

    public void updateListData(List<Common.CliInfoExtend> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    public void setDelClickListener(DeviceListItemView.DelOnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Does not notify; the caller refreshes the list.
     */
    public void setEditDelMode(boolean editDelMode) {
        mEditDelMode = editDelMode;
    }

    public boolean isEditDelMode() {
        return mEditDelMode;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        DeviceListItemView view = new DeviceListItemView(mContext);
        view.setDelClickListener(mClickListener);
        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        DeviceListItemView itemView = (DeviceListItemView) view;
        itemView.updateData((Common.CliInfoExtend) getItem(position));
        itemView.showTopDivider(position == 0);
        itemView.showBottomDivider(true);
        if (mEditDelMode) {
            itemView.showDelModel();
        } else {
            itemView.hideDelModel();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mListData != null && position >= 0 && position < mListData.size()) {
            return mListData.get(position);
        }
        return null;
    }
}
