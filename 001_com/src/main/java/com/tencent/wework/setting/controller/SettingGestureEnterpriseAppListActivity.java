/*
 * Shows the list of enterprise apps on the gesture-password settings screen, either as a linear
 * list or as a blank view when there are none. bindView looks up the views first. initView then
 * creates the adapter on the bound recycler view, builds the EnterpriseAppMainHelper and sets up
 * the top bar. The helper reports data changes through its callback, which calls refreshView to
 * switch between the list and the blank view and to hand the helper's open-auth list to the
 * adapter. Each resume redraws the adapter and asks OpenApiEngine to sync corp app details.
 */
package com.tencent.wework.setting.controller;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;

public class SettingGestureEnterpriseAppListActivity extends SuperActivity {
    private static final String TAG = "SuperActivity";

    private RecyclerView mAppRecyclerView;
    private EnterpriseAppBaseAdapter mAppRecyclerAdapter;

    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;

    private EmptyView mAppBlankView;
    private TopBarView mTopBarView = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.enterprise_app_main_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mAppRecyclerView = findViewById(R.id.app_recycler_view);
        mAppBlankView = findViewById(R.id.app_blank_view);
    }

    @Override
    public void initView() {
        // Runs first so mAppRecyclerAdapter exists before refreshView or onResume use it. It
        // depends on mAppRecyclerView already being set by bindView.
        updateAppItemGroupPresent();
        initEnterpiseAppMainHelper();
        initTopBar();
    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_gestures_password_open_app_list);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View button, int buttonType) {
                // Only the first left button, the back icon, is handled, and it closes the screen.
                // The title button has no action.
                if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
    }

    private void initEnterpiseAppMainHelper() {
        mEnterpriseAppMainHelper = new EnterpriseAppMainHelper(new EnterpriseAppBaseHelper.IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean changed) {
                WwLog.log(4, "SuperActivity", "onEnterpriseAppDataChanged, changed: " + changed);
                // Any notice, whether changed is true or false, leads to a full refreshView.
                refreshView();
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {

            }
        });
        mEnterpriseAppMainHelper.updateData(false);
        mEnterpriseAppMainHelper.setMode(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows that are already bound, then requests a fresh sync of corp app details.
        mAppRecyclerAdapter.notifyDataSetChanged();
        syncAppList();
    }

    private void syncAppList() {
        OpenApiEngine.syncCorpAppDetail();
    }

    @Override
    public void refreshView() {
        // Whether the list is empty is judged on getOpenAuthDataList, the same list the rows come
        // from, so the blank view shows whenever there are no rows.
        if (WwUtil.isEmpty(mEnterpriseAppMainHelper.getOpenAuthDataList())) {
            ViewUtil.setViewGone(mAppRecyclerView);
            ViewUtil.setViewVisible(mAppBlankView);
        } else {
            ViewUtil.setViewGone(mAppBlankView);
            ViewUtil.setViewVisible(mAppRecyclerView);
            // The adapter gets data only in this branch, so when the list is empty it keeps its
            // previous rows, hidden behind the blank view.
            mAppRecyclerAdapter.bindData(mEnterpriseAppMainHelper.getOpenAuthDataList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always uses a vertical LinearLayoutManager with GestureEnterpriseAppLinearAdapter. There is
     * no grid variant here.
     */
    private void updateAppItemGroupPresent() {
        Log.d(TAG, "updateAppItemGroupPresent change to linear");
        mAppRecyclerAdapter = new GestureEnterpriseAppLinearAdapter(this);
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAppRecyclerView.setAdapter(mAppRecyclerAdapter);
    }

}
