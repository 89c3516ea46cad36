/*
 * Screen for choosing between a recommended favorite-app list and a user-ordered custom list, and
 * for submitting that choice. A drag-enabled RecyclerView adapter holds the chosen show type and
 * the custom list. EnterpriseAppMainHelper supplies the app lists and calls refreshView whenever
 * its data changes. Submitting sends the adapter's show type and custom app ids through
 * OpenApiEngine. On success the show type is saved in SettingEngine, "event_update_favorite_app"
 * is dispatched, and the activity finishes with RESULT_OK.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.SwipeAndDragHelper;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;

import java.util.List;

import moai.oss.KvDefine;

public class SettingFavoriteAppActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "SettingFavoriteApp";
    private TopBarView mTopBar = null;

    private RecyclerView mAppRecyclerView;
    private EnterpriseAppCustomAdapter mAppRecyclerAdapter;
    private EnterpriseAppMainHelper mEnterpriseAppMainHelper;

    /**
     * These show-type values are compared with the adapter's show type and saved through
     * SettingEngine after a successful submit.
     */
    public static final int SETTING_RECOMMEND = 0;
    public static final int SETTING_CUSTOM = 1;

    public @interface FavoriteAppShowType {
    }

    /**
     * Read in initAppList and passed to the adapter; a missing extra defaults to
     * FROM_TYPE_UNIVERSAL.
     */
    public static final String FROM_TYPE_KEY = "from_type_key";

    /**
     * 从通用页面
     */
    public static final int FROM_TYPE_UNIVERSAL = 0;
    /**
     * 工作台
     */
    public static final int FROM_TYPE_WORK_TAB = 1;

    public @interface FavoriteAppFromType {
    }

    public static final int REQ_FAVORITE_APP = 1000;

    public static void start(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, SettingFavoriteAppActivity.class);
        // Starting an activity from a non-activity context, such as the application-context
        // fallback, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_favorite_app_show_type);
        return null;
    }

    @Override
    public void initView() {
        // Order matters: initAppList creates the adapter that initSetting uses, and the helper is
        // created last, so refreshView, reached through the helper's callbacks, finds the adapter
        // ready.
        initTopBar();
        initAppList();
        initSetting();
        initEnterpriseAppMainHelper();
    }

    private void initSetting() {
        mAppRecyclerAdapter.addHeaderView();
    }

    private void initTopBar() {
        mTopBar.setDefaultStyle(R.string.setting_favorite_app_type_title, false);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.setting_favorite_app_submit);
        mTopBar.setOnButtonClickedListener(this);
    }


    private void initAppList() {
        mAppRecyclerAdapter = new EnterpriseAppCustomAdapter(this);
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(mAppRecyclerAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper) {
            @Override
            public void startDrag(RecyclerView.ViewHolder viewHolder) {
                super.startDrag(viewHolder);
            }
        };
        mAppRecyclerAdapter.setTouchHelper(touchHelper);
        // The starting show type is the one saved after the last successful submit, not anything
        // taken from the Intent.
        mAppRecyclerAdapter.setShowType(SettingEngine.getFavoriteAppShowType());
        mAppRecyclerAdapter.setFromType(getIntent().getIntExtra(FROM_TYPE_KEY, FROM_TYPE_UNIVERSAL));
        mAppRecyclerView.setAdapter(mAppRecyclerAdapter);
        // The touch helper is attached after the adapter is set, and the adapter holds a reference
        // to it for starting drags.
        touchHelper.attachToRecyclerView(mAppRecyclerView);
    }

    private void initEnterpriseAppMainHelper() {
        mEnterpriseAppMainHelper = new EnterpriseAppMainHelper(new EnterpriseAppBaseHelper.IEnterpriseAppData() {
            @Override
            public void onEnterpriseAppDataChanged(boolean changed) {
                WwLog.log(4, TAG, "onEnterpriseAppDataChanged, changed: " + changed);
                refreshView();
            }

            @Override
            public void onEnterpriseFavoriteAppChanged() {
                WwLog.log(4, TAG, "onEnterpriseFavoriteAppChanged, changed: ");
                refreshView();
                // Favorite-app changes are broadcast with the same event that a successful submit
                // dispatches, so both paths reach the same listeners.
                WwUtil.getEventCenter().dispatchEvent("event_update_favorite_app", 0, 0, 0, null);
            }
        });
        // Starts loading app data; the data reaches the adapter through the callbacks above, which
        // call refreshView.
        mEnterpriseAppMainHelper.updateData(false);
    }

    @Override
    public void refreshView() {
        // Rebinds the adapter with three lists from the helper: all apps without grouping, the
        // custom favorites and the recommended favorites.
        List<AppItemData> allDatas = mEnterpriseAppMainHelper.getAllAppWithoutGroup();
        List<AppItemData> customDatas = mEnterpriseAppMainHelper.getFavoriteCustomAppList();
        List<AppItemData> recommendDatas = mEnterpriseAppMainHelper.getFavoriteRecommendAppList();
        mAppRecyclerAdapter.bindData(customDatas, recommendDatas, allDatas);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on each resume, then asks OpenApiEngine to sync app details.
        mAppRecyclerAdapter.notifyDataSetChanged();
        syncAppList();
    }

    private void syncAppList() {
        OpenApiEngine.syncCorpAppDetail();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mAppRecyclerView = findViewById(R.id.app_recycler_view);
    }

    @Override
    public void onTopBarViewButtonClicked(android.view.View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON0:
                final int showType = mAppRecyclerAdapter.getShowType();
                // Submitting in recommend mode while no recommended apps exist asks for
                // confirmation first. For example, show type 0 with zero recommended apps opens
                // the dialog, while custom mode submits straight away even with an empty list.
                if (mEnterpriseAppMainHelper.getFavoriteRecommendAppList().size() == 0 && showType == SETTING_RECOMMEND) {
                    showNoAppDialog();
                } else {
                    onSubmitFavoriteApp();
                }
                break;
            default:
                break;
        }
    }

    private void showNoAppDialog() {
        DialogUtil.showCommonDialog(this,
                null,
                WwUtil.getString(R.string.setting_favorite_app_no_recommend_app_text),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button submits; either button then dismisses the
                            // dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                onSubmitFavoriteApp();
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });

    }

    private void onSubmitFavoriteApp() {
        final List<AppItemData> appList = mAppRecyclerAdapter.getCustomAppList();
        // Ids are copied in the adapter's list order, so the custom list's current arrangement is
        // what gets sent.
        final long appIds[] = new long[appList.size()];
        for (int i = 0; i < appIds.length; i++) {
            appIds[i] = appList.get(i).getAppId();
        }
        final int showType = mAppRecyclerAdapter.getShowType();

        // The network check runs before any request; when offline, only a toast is shown and the
        // screen stays open.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
            return;
        }

        OpenApiEngine.setUserCommonApp(showType, appIds, new ICommonResultDataISBsCallback() {
            @Override
            public void onResult(final int errCode, final String errMsg, byte[] bs) {
                // Success requires both a zero errCode and a non-null payload. Any other result
                // shows the failure toast, logs errMsg, and leaves the saved show type unchanged.
                if (errCode == 0 && bs != null) {
                    SettingEngine.setFavoriteAppShowType(showType);
                    WwUtil.getEventCenter().dispatchEvent("event_update_favorite_app", 0, 0, 0, null);
                    if (appList.size() == 0 && showType == SETTING_CUSTOM) {
                        // An empty custom list adds key_show_open_app_guide to the activity's own
                        // launch Intent, which is returned as the result below.
                        getIntent().putExtra("key_show_open_app_guide", true);
                    }
                    //更新常用应用的总数量
                    if (showType == SETTING_CUSTOM) {
                        // Reports the custom-list size as a metric; for example, 3 apps reports
                        // 3.0.
                        KvDefine.COMMON_APP_TOTAL.report(new double[]{appList.size()});
                    }

                    // Returns the launch Intent, including any extra added above, as the result
                    // data, then leaves through the back handling.
                    setResult(RESULT_OK, getIntent());
                    onBackClick();
                } else {
                    ToastUtil.showToast(R.string.setting_favorite_app_submit_fail, Toast.LENGTH_SHORT);
                    WwLog.e(TAG, "onSubmitFavoriteApp: error" + errMsg);
                }
            }
        });
    }
}
