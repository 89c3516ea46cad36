/*
 * Read-only list of the logged-in user's units, filled from the login user's local extras through
 * SettingUnitInfoAdapter. The hosting activity reads the current main unit from it and calls
 * refreshUnitInfoList after a successful save.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.setting.model.SettingUnitInfoAdapter;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SettingUnitInfoFragment extends SuperFragment {
    private SuperListView mUnitListView = null;

    private SettingUnitInfoAdapter mUnitListAdapter;

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.setting_unit_info_fragment, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        super.bindView();

        mUnitListView = (SuperListView) mRootView.findViewById(R.id.unit_list_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The adapter takes the root view's context, so initLayout must have run before initData.
        mUnitListAdapter = new SettingUnitInfoAdapter(mRootView.getContext());
        refreshUnitInfoList();
    }

    @Override
    public void initView() {
        super.initView();

        initUnitListView();
    }

    private void initUnitListView() {
        mUnitListView.setAdapter(mUnitListAdapter);
        // Clicks are accepted but do nothing, so rows are not selectable in this view.
        mUnitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            }
        });
    }

    /**
     * Returns null until initData has built the adapter.
     */
    public SettingUnitInfoAdapter.UnitListData getCurrentMainUnit() {
        return mUnitListAdapter != null ? mUnitListAdapter.getCurrentMainUnitData() : null;
    }

    /**
     * Reads the login user's unit info again on each call. A null localExtras leaves the adapter's
     * current rows unchanged. The adapter must already exist.
     */
    public void refreshUnitInfoList() {
        WwUser.LocalUserExtras localExtras = AccountHelper.getLoginUserInfo(null, true).mUser.getInfo().localExtras;

        if (null != localExtras) {
            mUnitListAdapter.updateData(localExtras.unitInfo);
        }
    }
}
