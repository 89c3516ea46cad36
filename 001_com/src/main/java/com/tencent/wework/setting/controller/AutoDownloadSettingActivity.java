/*
 * Lets the user choose whether downloads happen only on Wi-Fi or on Wi-Fi and mobile data, with
 * the choice stored through SettingEngine. Two SettingUiItem rows with ids 1 and 2 feed a
 * SettingListAdapter, which calls back here to create and render each row. Rendering reads the
 * stored choice every time, and a tap writes the new choice and triggers a re-render, so the
 * selected row follows the stored value.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class AutoDownloadSettingActivity extends SuperActivity implements AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener, SettingListAdapter.IListItemRender {

    /**
     * These serve as both row ids and stored values: a tapped row's id is saved, and a row is
     * selected when the stored value equals its id.
     */
    public static final int SETTING_ONLY_WIFI = 1;
    public static final int SETTING_WIFI_MOBILE = 2;
    // 顶部title
    private TopBarView mTopBar = null;
    // 列表
    private SuperListView mListView = null;
    // 列表数据
    private SettingListAdapter mDataAdapter = null;

    /**
     * Copy of the stored choice, refreshed from SettingEngine on every row render and every tap.
     */
    public int mDownlodType = SETTING_ONLY_WIFI;

    public static void start(Context context) {
        // A null context falls back to the application context; any non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK before startActivity can launch from outside an activity task.
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        Intent _intent = new Intent(context, AutoDownloadSettingActivity.class);
        if (!(context instanceof Activity)) {
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(_intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.autodownload_setting_activity);

        return null;
    }

    // bindView之前的初始化
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mDataAdapter = new SettingListAdapter(this);
        mDataAdapter.setListItemRender(this);

        // Rows are built here, before bindView, and rebuilt in onResume.
        updateConfigData();
    }

    private void updateConfigData() {
        List<SettingUiItem> uiItems = new ArrayList<SettingUiItem>();
        uiItems.add(new SettingUiItem(SETTING_ONLY_WIFI, 0));
        uiItems.add(new SettingUiItem(SETTING_WIFI_MOBILE, 0));

        // 更新
        mDataAdapter.updateData(uiItems);
    }

    // bindView之后的初始化
    @Override
    public void initView() {
        super.initView();

        // 标题
        mTopBar.setDefaultStyle(R.string.setting_auto_download_apk, false);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopBar.setOnButtonClickedListener(this);

        // 列表底线
        View _view = new CommonListFooterItemView(this);
        ((CommonListFooterItemView) _view).showItemFooter(true);
        ((CommonListFooterItemView) _view).setMoreText(null);
        // The footer view is added as a header row, so onItemClick has to offset list positions by
        // one.
        mListView.addHeaderView(_view);

        // 设置数据适配器
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateConfigData();
    }

    @Override
    public void bindView() {
        super.bindView();
        mListView = (SuperListView) findViewById(R.id.list_view);

        mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
    }

    // 方式选择显示样式
    private View getViewTypeDownload() {
        FontSizeSettingItemView _view = new FontSizeSettingItemView(this);
        AbsListView.LayoutParams _param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.common_item_view_height));
        _view.setLayoutParams(_param);

        return _view;
    }

    @Override
    public View genListItemView(SettingUiItem item) {
        // Every row uses the same view type, whatever the item.
        return getViewTypeDownload();
    }

    private void renderDownloadItem(SettingUiItem item, FontSizeSettingItemView view) {
        mDownlodType = SettingEngine.getDoadloadAppbyType();

        // A stored 0 is read as Wi-Fi only, so the first row is selected when nothing is stored; a
        // stored value other than 0, 1 or 2 leaves neither row selected.
        if (mDownlodType == 0) {
            mDownlodType = 1;
        }

        if (item.mItemId == SETTING_ONLY_WIFI) {
            view.setText(WwUtil.getString(R.string.download_app_only_wifi));
        } else {
            view.setText(WwUtil.getString(R.string.download_app_wifi_mobile));
        }

        view.setSelected(mDownlodType == item.mItemId);
    }

    @Override
    public void renderListItemView(SettingUiItem item, View itemView, int position, int attr) {
        FontSizeSettingItemView _item = (FontSizeSettingItemView) itemView;
        renderDownloadItem(item, _item);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // Any top-bar button closes the screen; only the back button is configured.
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so tapping the second row, at list position 2, maps to adapter
        // index 1, the Wi-Fi and mobile item.
        int posTmp = position - mListView.getHeaderViewsCount();

        SettingUiItem _item = (SettingUiItem) mDataAdapter.getItem(posTmp);

        if (_item == null) {
            return;
        }

        // Any id other than 1 is saved as 2.
        mDownlodType = _item.mItemId == SETTING_ONLY_WIFI ? SETTING_ONLY_WIFI : SETTING_WIFI_MOBILE;
        SettingEngine.setDoadloadAppbyType(mDownlodType);

        // Redraws the rows, which re-read the saved value and move the selection.
        mDataAdapter.notifyDataSetChanged();
    }
}
