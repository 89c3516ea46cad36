/*
 * Editable list of the logged-in user's units, where tapping a row marks it as the main unit
 * inside SettingUnitUpdateAdapter. The list is loaded once in initData from the login user's local
 * extras. The hosting activity reads the chosen unit through getCurrentMainUnit when the user
 * presses finish.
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
import com.tencent.wework.setting.model.SettingUnitUpdateAdapter;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SettingUnitUpdateFragment extends SuperFragment {
    private SuperListView mUnitListView = null;

    private SettingUnitUpdateAdapter mUnitUpdateAdapter;

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.setting_unit_update_fragment, null);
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
        mUnitUpdateAdapter = new SettingUnitUpdateAdapter(mRootView.getContext());

        WwUser.LocalUserExtras localExtras = AccountHelper.getLoginUserInfo(null, true).mUser.getInfo().localExtras;

        // When localExtras is null, the adapter is never given unit data.
        if (null != localExtras) {
            mUnitUpdateAdapter.updateData(localExtras.unitInfo);
        }
    }

    @Override
    public void initView() {
        super.initView();

        initUnitListView();
    }

    private void initUnitListView() {
        mUnitListView.setAdapter(mUnitUpdateAdapter);
        mUnitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            	// The choice lives only in the adapter until the activity compares and saves it.
            	mUnitUpdateAdapter.updateMainUnitData(pos);
            }
        });
    }
    
    /**
     * Returns null until initData has built the adapter, which the activity's change check treats
     * as "no change".
     */
    public SettingUnitUpdateAdapter.UnitListData getCurrentMainUnit() {
        return mUnitUpdateAdapter != null ? mUnitUpdateAdapter.getCurrentMainUnitData() : null;
    }
}
