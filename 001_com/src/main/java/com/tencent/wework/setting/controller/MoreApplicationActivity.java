/*
 * A list screen that shows three fixed entries for more enterprise applications between a header
 * view and a footer view. initData creates the adapter, and bindView takes the base content view,
 * which comes from baseContentLayout, as the SuperListView. initView fills the adapter with
 * getData before attaching it. The static helpers let callers start the screen with a null context
 * or a null intent.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.setting.controller.MoreApplicationAdapter.MoreApplicationGuideData;
import com.tencent.wework.setting.views.MoreApplicationFooterView1;
import com.tencent.wework.setting.views.MoreApplicationHeaderView;

import java.util.ArrayList;
import java.util.Collection;

public class MoreApplicationActivity extends CommonActivity {

    private SuperListView mSuperListView;
    private MoreApplicationAdapter mAdapter;

    /**
     * A null context falls back to the application context, and a null intent is replaced by
     * obtainIntent's default, so callers can pass either one as null.
     */
    public static void start(Context context, Intent detailIntent) {
        context = context == null ? WwUtil.APPLICATION_CONTEXT : context;
        if (detailIntent == null) {
            detailIntent = obtainIntent(context);
        }
        WwUtil.startActivitySafely(context, detailIntent);
    }

    public static Intent obtainIntent(Context context) {
        context = context == null ? WwUtil.APPLICATION_CONTEXT : context;
        Intent intent = new Intent(context, MoreApplicationActivity.class);
        return intent;
    }

    /**
     * 构建 Adapter 所需要的 数据
     */
    public Collection<MoreApplicationGuideData> getData() {
        Collection<MoreApplicationGuideData> dataList = new ArrayList<MoreApplicationGuideData>();
        {
            MoreApplicationGuideData data = new MoreApplicationGuideData(R.drawable.more_application_pstn,
                    WwUtil.getString(R.string.setting_enterprise_more_item_pstn));
            dataList.add(data);
        }
        {
            MoreApplicationGuideData data = new MoreApplicationGuideData(R.drawable.more_application_mail,
                    WwUtil.getString(R.string.setting_enterprise_more_item_mail));
            dataList.add(data);
        }
        {
            MoreApplicationGuideData data = new MoreApplicationGuideData(R.drawable.more_application_custom,
                    WwUtil.getString(R.string.setting_enterprise_more_item_custom));
            dataList.add(data);
        }
        return dataList;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mAdapter = new MoreApplicationAdapter(this);

    }

    @Override
    public void bindView() {
        super.bindView();

        // This cast needs the root of more_application_layout to be a SuperListView.
        mSuperListView = (SuperListView) getBaseContentView();

    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultStyle("");

        mSuperListView.addHeaderView(new MoreApplicationHeaderView(this));
        mSuperListView.addFooterView(new MoreApplicationFooterView1(this));

        // The data is loaded before setAdapter, so the list sees all three entries on its first
        // count.
        mAdapter.updateData(getData());
        mSuperListView.setAdapter(mAdapter);

    }

    @Override
    public int baseContentLayout() {
        return R.layout.more_application_layout;
    }
}
