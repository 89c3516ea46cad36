/*
 * Shows a two-row choice between configuring login by organization domain and by manual server
 * settings, and hands the pick back to the caller as an activity result. The caller builds the
 * launch intent with createIntent, which carries the current choice. initData reads that choice
 * into mIsConfigByOrgDomain and fills a SettingListAdapter whose renderer marks the matching row
 * as selected. Tapping a row overwrites the flag and redraws the list. It then sets RESULT_OK with
 * the new value only when the choice changed, or RESULT_CANCELED when it did not, and finishes.
 * initItemView sets mDataAdapter on the list, so initData must run before initView.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.login.R;
import com.tencent.wework.setting.controller.SettingListAdapter;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class LoginConfigTypeActivity extends LightSuperActivity {

    /**
     * Intent extra key used both for the incoming current choice and for the returned result; true
     * means configuration by organization domain.
     */
    public static final String IS_CONFIG_BY_ORG_DOMAIN = "IS_CONFIG_BY_ORG_DOMAIN";

    private static final int ITEM_ID_ORG_DOMAIN = 1;
    private static final int ITEM_ID_SERVER_SETTING = 2;
    /**
     * Current selection: true selects the org-domain row and false the manual server-setting row.
     * It comes from the launch intent, defaults to false, and is overwritten by a row tap.
     */
    private boolean mIsConfigByOrgDomain;

    private TopBarView mTopBarView = null;
    private ListView mListView = null;
    private SettingListAdapter mDataAdapter = null;

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);

        mIsConfigByOrgDomain = this.getIntent().getBooleanExtra(IS_CONFIG_BY_ORG_DOMAIN, false);

        mDataAdapter = new SettingListAdapter(this);
        // Any item id other than ITEM_ID_ORG_DOMAIN renders as the manual server row, and the two
        // rows take opposite values of the flag, so exactly one row shows as selected.
        mDataAdapter.setListItemRender(new SettingListAdapter.IListItemRender() {
            @Override
            public View genListItemView(SettingUiItem item) {
                return createItemView();
            }

            @Override
            public void renderListItemView(SettingUiItem item, View view, int position, int id) {
                // The cast holds because genListItemView builds every row through createItemView.
                final FontSizeSettingItemView ruleItem = (FontSizeSettingItemView) view;
                if (item.mItemId == ITEM_ID_ORG_DOMAIN) {
                    ruleItem.setText(WwUtil.getString(R.string.login_setting_type_org_domain));
                    ruleItem.setSelected(mIsConfigByOrgDomain);
                } else {
                    ruleItem.setText(WwUtil.getString(R.string.login_setting_type_server_setting_manual));
                    ruleItem.setSelected(!mIsConfigByOrgDomain);
                }
            }
        });
        updateConfigData();
    }

    private void updateConfigData() {
        // A fixed list with the org-domain row first and the server-setting row second; both items
        // get 0 as the second constructor argument.
        final List<SettingUiItem> settingUiItemList = new ArrayList<>();
        settingUiItemList.add(new SettingUiItem(ITEM_ID_ORG_DOMAIN, 0));
        settingUiItemList.add(new SettingUiItem(ITEM_ID_SERVER_SETTING, 0));

        mDataAdapter.updateData(settingUiItemList);
    }

    private View createItemView() {
        final FontSizeSettingItemView ruleItem = new FontSizeSettingItemView(this);

        // -1 is MATCH_PARENT for the width; the height comes from the common item-height
        // dimension. A ListView child needs AbsListView.LayoutParams.
        ruleItem.setLayoutParams(new AbsListView.LayoutParams(-1, WwUtil.getDimen(R.dimen.common_item_view_height)));
        return ruleItem;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the shared select layout directly and returns null instead of an inflated view.
        setContentView(com.veltevio.wxwork.R.layout.setting_common_select_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
        // Both lookups need the layout set in initLayout; otherwise they return null.
        mListView = (ListView) findViewById(com.veltevio.wxwork.R.id.item_list);
    }


    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }


    private void initTopBarView() {

        mTopBarView.setDefaultWhiteStyle("");
        // Back icon with no background; a click on it finishes the screen without setting a
        // result.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue,null);
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setTitleColor(ContextCompat.getColor(this, R.color.top_bar_blue_text_color));
        mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));

        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(final View view, final int buttonId) {
                switch (buttonId) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        finish();
                        break;
                }
            }
        });
    }

    private void initItemView() {
        final CommonListFooterItemView footerView = new CommonListFooterItemView(this);
        footerView.showItemFooter(true);
        footerView.setMoreText(null);
        // Adding the footer view as a header shifts every list position by one, and onItemClick
        // undoes that shift.
        mListView.addHeaderView(footerView);

        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // With one header, a tap on the first data row gives position 1, so finalPosition
                // 0 selects the org-domain item; the null check returns early when the adapter
                // yields no item.
                final int finalPosition = position - mListView.getHeaderViewsCount();
                final SettingUiItem item = (SettingUiItem) mDataAdapter.getItem(finalPosition);
                if (item == null) {
                    return;
                }
                // Keeps the old state to tell a real change from a re-tap. For example, starting
                // at false and tapping the org-domain row returns RESULT_OK with true, while
                // tapping the already selected row returns RESULT_CANCELED.
                final boolean originConfigState = mIsConfigByOrgDomain;
                mIsConfigByOrgDomain = item.mItemId == ITEM_ID_ORG_DOMAIN;
                mDataAdapter.notifyDataSetChanged();
                if (originConfigState != mIsConfigByOrgDomain) {
                    final Intent intent = new Intent();
                    intent.putExtra(IS_CONFIG_BY_ORG_DOMAIN, mIsConfigByOrgDomain);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Puts the current choice in the intent so the matching row is preselected; the choice comes
     * back through setResult, so a caller wanting it starts this intent for a result.
     */
    public static Intent createIntent(final Context context, final boolean isConfigByOrgDomain) {
        final Intent intent = new Intent(context, LoginConfigTypeActivity.class);
        intent.putExtra(IS_CONFIG_BY_ORG_DOMAIN, isConfigByOrgDomain);
        return intent;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
