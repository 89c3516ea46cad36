package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per recommended enterprise: its name, the user's name in it, and an arrow. The row of
 * the enterprise whose verify code is being requested shows the progress text instead.
 */
public class LoginEnterpriseRecommendListAdapter extends SuperAdapter {

    private List<GrandLogin.RecommCorpVidInfo> mDataList = new ArrayList<>();
    /** vid of the row whose request is running; 0 for none */
    private long mLoadingVid = 0;
    private Drawable mNextBtn = null;

    public LoginEnterpriseRecommendListAdapter(Context context) {
        super(context);
        mNextBtn = context.getResources().getDrawable(R.drawable.setting_next_normal);
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void updateDataList(List<GrandLogin.RecommCorpVidInfo> list) {
        mDataList = new ArrayList<>();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setLoadingIconState(long vid) {
        mLoadingVid = vid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public GrandLogin.RecommCorpVidInfo getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View newView(int position, ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(com.veltevio.wxwork.R.layout.sdk_login_enterprise_item_layout, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    protected void bindView(View itemView, int position, int type) {
        if (!(itemView.getTag() instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        GrandLogin.RecommCorpVidInfo info = getItem(position);
        if (info == null) {
            return;
        }
        viewHolder.mEnterpriseItemView.setContentInfo(info.corpName);
        viewHolder.mEnterpriseItemView.setContentSubInfo(info.userName);
        viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
        viewHolder.mEnterpriseItemView.setButtonTwo(mLoadingVid != 0 && info.vid == mLoadingVid
                ? WwUtil.getString(R.string.progressing) : "");
    }

    class ViewHolder {
        CommonItemView mEnterpriseItemView = null;

        ViewHolder(View v) {
            mEnterpriseItemView = (CommonItemView) v.findViewById(com.veltevio.wxwork.R.id.enterprise_info_item);
            v.findViewById(com.veltevio.wxwork.R.id.list_item_title).setVisibility(View.GONE);
            v.findViewById(com.veltevio.wxwork.R.id.divider_line_top).setVisibility(View.GONE);
        }
    }
}
