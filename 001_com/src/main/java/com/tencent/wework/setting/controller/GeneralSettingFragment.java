/*
 * Builds and drives the general settings list. processSettingData assembles an ordered list of
 * section and item rows from feature flags and stored settings, initView gives the adapter a copy
 * of it, and onItemClick maps each row's action code to the screen it opens. updateData rebuilds
 * the whole list and runs through refreshView. refreshView is reached when the favorite-app switch
 * changes, when the favorite-app mode screen returns OK under request code 1000, and when the
 * helper reports a show type different from the one stored in SettingEngine.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.wework.common.controller.BaseFragment;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.controller.ConversationBackgroundSettingEntryActivity;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.SettingEngine;

import java.util.ArrayList;
import java.util.List;

import moai.oss.KvDefine;

public class GeneralSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "GeneralSettingFragment";
    private SuperListView mListView;
    /**
     * Fragment-side rows. processSettingData clears and refills this same instance, and
     * onItemClick reads it by position, so it must match what the adapter was last given.
     */
    private List<GeneralSettingAdapter.GeneralSettingData> mData;
    private GeneralSettingAdapter mAdapter;
    private EnterpriseAppMainHelper mHelper;

    public GeneralSettingFragment() {
    }

    @Override
    public void refreshRedPoint() {
        super.refreshRedPoint();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Builds the initial rows and starts loading favorite-app data through the helper.
        super.initData(context, attrs);
        processSettingData();
        initEnterpriseAppMainHelper();
    }


    /**
     * The callback reads mHelper, so the data refresh is requested only after the field has been
     * assigned.
     */
    private void initEnterpriseAppMainHelper(){
        mHelper = new EnterpriseAppMainHelper(new EnterpriseAppBaseHelper.IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean pull) {

            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
                int engineShowType = SettingEngine.getFavoriteAppShowType();
                int localShowType = mHelper.getFavoriteAppShowType();
                // Nothing to do when the stored type already matches. Otherwise the helper's value
                // is written to SettingEngine before the rows are rebuilt, so
                // getFavoriteAppTypeText shows the new mode.
                if(localShowType == engineShowType){
                    return;
                }
                SettingEngine.setFavoriteAppShowType(localShowType);
                refreshView();
            }
        });
        mHelper.refreshFavoriteAppData();
    }

    /**
     * The favorite-app rows are offered only while getWw170Workbench returns null.
     */
    private boolean checkShowCommonApp(){
        return SettingEngine.getInstance().getWw170Workbench() == null;
    }

    /**
     * Order matters: each ACTION_CODE_SECTION row closes a group, and the adapter draws dividers
     * from a row's neighbours. With no language support, no image/video switch and the common-app
     * block off, the list is SECTION, FONT, BG, FUNCTION, SECTION, SECTION, CLEAR, SECTION,
     * DOWNLOAD, nine rows.
     */
    private void processSettingData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.clear();

        if (LocaleUtil.isSupportLanguageForWeCrm()) {
            mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));
            mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_LANGUAGE, WwUtil.getString(R.string.setting_language)));
        }
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_FONT_SIZE, WwUtil.getString(com.veltevio.wxwork.R.string.setting_font_size)));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_CHAT_BACKGROUND, WwUtil.getString(com.veltevio.wxwork.R.string.chatting_bg)));

        if (WwUtil.IWWUTIL_DELEGATE.isServerSupportImageAndVideoSwitch()) {
            mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_IMG_VIDEO, WwUtil.getString(com.veltevio.wxwork.R.string.img_and_video)));
        }

        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_FUNCTION, WwUtil.getString(R.string.setting_app)));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));

        // The mode row exists only while the switch is on. Toggling the switch must therefore
        // rebuild the list, which the adapter listener set in initView does through refreshView.
        if(WwUtil.IWWUTIL_DELEGATE.ww253ShowCommonApp() && checkShowCommonApp()){
            mData.add(new GeneralSettingAdapter.GeneralSettingSwitchData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SHOW_APP, WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_show_title), SettingEngine.isShowFavoriteApp()));
            if(SettingEngine.isShowFavoriteApp()){
                mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_APP_MODE, WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_type_title), getFavoriteAppTypeText()));
            }
            mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));
        }

        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_CLEAR_STORAGE, WwUtil.getString(R.string.setting_clear_storage_title)));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_SECTION, ""));
        mData.add(new GeneralSettingAdapter.GeneralSettingData(GeneralSettingAdapter.ActionCode.ACTION_CODE_DOWNLOAD_APK, WwUtil.getString(com.veltevio.wxwork.R.string.setting_auto_download_apk)));
    }

    private String getFavoriteAppTypeText(){
        // Show type 0 is the recommended mode, anything else is custom
        if(SettingEngine.getFavoriteAppShowType() == 0){
            return WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_type_recommend);
        }

        return WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_type_custom);
    }


    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultStyle(R.string.common_general);
        mListView = (SuperListView) getBaseContentView();
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(WwUtil.getColor(com.veltevio.wxwork.R.color.common_background_color));
        mAdapter = new GeneralSettingAdapter(getActivity());
        mAdapter.setData(mData);
        // Called by the adapter after a switch toggle. It reports the new state and rebuilds the
        // rows, so the mode row is added or removed.
        mAdapter.setListener(checked -> {
            if(checked) {
                KvDefine.OPEN_COMMON_APP_SWITCH.report();
            } else {
                KvDefine.CLOSE_COMMON_APP_SWITCH.report();
            }
            refreshView();
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the fragment's own list, which holds the same rows in the same
        // order as the adapter's copy. Section rows match no case and do nothing.
        GeneralSettingAdapter.GeneralSettingData settingData = mData.get(position);

        switch (settingData.mActionCode) {
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_LANGUAGE: {
                startActivity(SettingLanguageListActivity.obtainIntent(getActivity()));
                break;
            }

            case GeneralSettingAdapter.ActionCode.ACTION_CODE_FONT_SIZE: {
                // Each of these cases clears the same red-point key the adapter queries for that
                // row, before opening the target screen.
                SettingEngine.getInstance().setItemRedClicked("rp.setting.font");
                startActivity(new Intent(getActivity(), SettingFontSizeActivity.class));
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_CHAT_BACKGROUND: {
                SettingEngine.getInstance().setItemRedClicked("rp.setting.bg");
                Intent intent = ConversationBackgroundSettingEntryActivity.obtainIntent(getActivity(), 2, 0L);
                startActivity(intent);
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_FUNCTION: {
                SettingEngine.getInstance().setItemRedClicked("rp.setting.function");
                Intent intent = new Intent(getActivity(), SettingAppActivity.class);
                startActivity(intent);
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_CLEAR_STORAGE: {
                SettingEngine.getInstance().setItemRedClicked("rp.setting.common.clear");
                SettingStorageCleanMainListActivity.start(getActivity());
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_IMG_VIDEO: {
                Intent intent = new Intent(getActivity(), ImageAndVideoSettingActivity.class);
                startActivity(intent);
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_DOWNLOAD_APK: {
                AutoDownloadSettingActivity.start(getActivity());
                break;
            }
            case GeneralSettingAdapter.ActionCode.ACTION_CODE_APP_MODE:{
                Intent intent = new Intent(getActivity(), SettingFavoriteAppActivity.class);
                // Request code 1000 must match the check in onActivityResult, which rebuilds the
                // rows so the new mode text appears.
                startActivityForResult(intent, 1000);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancel, leaves the list unchanged.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        updateData();
    }

    /**
     * Rebuilds the fragment rows and pushes a fresh copy into the adapter. mAdapter is created in
     * initView, so this must not run before initView.
     */
    @Override
    public void updateData() {
        super.updateData();
        processSettingData();
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public int baseContentLayout() {
        return com.veltevio.wxwork.R.layout.base_list_view_layout;
    }
}
