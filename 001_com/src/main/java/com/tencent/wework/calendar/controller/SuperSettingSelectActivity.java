/*
 * Base screen for settings pages that show a list of SettingUiItem rows under a top bar with a
 * back button and a title. Subclasses supply the title through getTitleRes, push rows through
 * updateConfigData, and must implement onItemClick. The lifecycle hooks share fields: bindView
 * finds the list and top bar, and initData creates the adapter. initView needs both of these
 * before it wires them together.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.controller.SettingListAdapter;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.List;

public abstract class SuperSettingSelectActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, SettingListAdapter.IListItemRender {
    public static final int UI_TYPE_COMMON = -1;
    public static final int UI_TYPE_SELECT = -2;
    private SettingListAdapter mDataAdapter = null;
    private SuperListView mListView = null;
    private TopBarView mTopBar = null;

    protected abstract int getTitleRes();

    @Override
    public final View initLayout(LayoutInflater layoutInflater) {
        // Sets the content view itself and returns null.
        setContentView(R.layout.remind_setting_activity);
        return null;
    }

    @Override
    public final void bindView() {
        this.mListView = (SuperListView) findViewById(R.id.list_view);
        this.mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        int dip2px = WwUtil.dip2px(16.0f);
        // Adds 16 dp of padding at top and bottom; with clipping off, rows scroll through the
        // padding instead of being cut at its edge.
        this.mListView.setPadding(0, dip2px, 0, dip2px);
        this.mListView.setClipToPadding(false);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // The adapter is given this activity as its row renderer.
        this.mDataAdapter = new SettingListAdapter(this);
        this.mDataAdapter.setListItemRender(this);
    }

    protected final void updateConfigData(List<SettingUiItem> list) {
        this.mDataAdapter.updateData(list);
    }

    public SettingUiItem getItem(int i) {
        // List positions count header views first, so with one header, position 3 is adapter item
        // 2.
        return (SettingUiItem) this.mDataAdapter.getItem(i - this.mListView.getHeaderViewsCount());
    }

    protected void notifyDataSetChanged() {
        this.mDataAdapter.notifyDataSetChanged();
    }

    @Override
    public final void initView() {
        super.initView();
        // LEFT_BUTTON1 carries the back icon that onTopBarViewButtonClicked handles; LEFT_BUTTON2
        // shows the title from getTitleRes.
        this.mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        this.mTopBar.setOnButtonClickedListener(this);
        this.mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTitleRes());
        this.mListView.setAdapter(this.mDataAdapter);
        this.mListView.setOnItemClickListener(this);
    }

    protected View getViewTypeCommon() {
        CommonItemView commonItemView = new CommonItemView(this);
        // Uses full width and the shared item height; list rows need AbsListView layout params.
        commonItemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
        return commonItemView;
    }

    protected View getViewTypeSelect() {
        FontSizeSettingItemView fontSizeSettingItemView = new FontSizeSettingItemView(this);
        fontSizeSettingItemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
        return fontSizeSettingItemView;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int i) {
        // Only the back button is handled, and it closes the screen.
        if (i == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
