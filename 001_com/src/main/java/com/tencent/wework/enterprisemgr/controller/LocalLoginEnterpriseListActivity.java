/*
 * Lets the user pick one of their enterprises during login and then switches the account to it.
 * The intent supplies a page type and an optional sid. initView builds the adapter and list, then
 * requestData asks EnterpriseService for the enterprise list. notifyDataPrepared filters that
 * list, recounts the status tallies, and through updateData posts a refresh message. mHandler
 * handles that message by pushing the filtered list and a data-type count into the adapter.
 * Tapping an item runs switchAccountLogin. On success it opens LocalNormalEnterpriseInfoActivity;
 * on failure the superclass error handler runs. finish also returns to the login screen when
 * switch-account login mode is on.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.view.EnterpriseListView;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class LocalLoginEnterpriseListActivity extends SuperWxAuthActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "LocalLoginEnterpriseListActivity";

    private TopBarView mTopBarView = null;
    private EnterpriseListView mMyEnterpriseListView = null;
    private LoginEnterpriseListAdapter mMyEnterpriseListAdapter = null;
    private List<EnterpriseEntity> mMyEnterpriseItemList = new ArrayList<EnterpriseEntity>();
    /**
     * These tallies are reset and recomputed on each non-empty notifyDataPrepared pass, and they
     * count the full fetched list, not only the entries shown.
     */
    private int mWaitingVerifyCount = 0;
    private int mActiveVerifyCount = 0;
    private int mWaitingConfirmCount = 0;
    private int mNewWaitingConfirmCount = 0;
    private int mVirtualInviteCorpCount = 0;
    private long mSelectedEnterpriseId = 0L;

    /**
     * 0 means no sid was supplied, and requestData then loads the caller's own enterprise list
     * instead of the list for a sid.
     */
    private long mSid = 0L;

    /**
     * 页面各种入口点
     */
    public static class PageType {
        public static final int PAGE_TYPE_MY_ENTERPRISE_LIST = 1;
        public static final int PAGE_TYPE_LOGIN_CHECK_IDENTITY = 4; // 登录后执行身份验证
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so list refreshes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    // Example: in a fetched list where one enterprise has status 9,
                    // mWaitingConfirmCount is 1, so the adapter is told there are 2 data types.
                    // With no waiting entries it stays 1.
                    int dataTypeCount = 1;
                    if (mMyEnterpriseListAdapter != null) {
                        if (mWaitingVerifyCount > 0 || mWaitingConfirmCount > 0) {
                            dataTypeCount = 2;
                        }

                        mMyEnterpriseListAdapter.setDataTypeCount(dataTypeCount);
                        mMyEnterpriseListAdapter.updateDataList(mMyEnterpriseItemList);
                    }

                    // refreshView runs even when the adapter has not been created yet.
                    refreshView();
                    break;
                case MsgCode.MSG_CODE_DATA_FETCH:
                    // Re-runs the fetch-and-filter path on the handler's thread.
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Without a sid extra, initData reads 0 and the screen shows the caller's own enterprise list.
     */
    public static Intent obtainIntent(Context context, int pageType) {
        Intent intent = new Intent(context, LocalLoginEnterpriseListActivity.class);
        intent.putExtra(IntentData.EXTRA_ENTERPRISE_LIST_PAGE_TYPE, pageType);
        return intent;
    }

    public static Intent obtainIntent(Context context, int pageType, long sid) {
        Intent intent = new Intent(context, LocalLoginEnterpriseListActivity.class);
        intent.putExtra(IntentData.EXTRA_ENTERPRISE_LIST_PAGE_TYPE, pageType);
        intent.putExtra(IntentData.EXTRA_ENTERPRISE_LIST_SID, sid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int mPageType = PageType.PAGE_TYPE_MY_ENTERPRISE_LIST;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mPageType = this.getIntent().getIntExtra(IntentData.EXTRA_ENTERPRISE_LIST_PAGE_TYPE, PageType.PAGE_TYPE_MY_ENTERPRISE_LIST);
        // A missing sid extra reads as 0, which selects the own-list branch in requestData.
        mSid = this.getIntent().getLongExtra(IntentData.EXTRA_ENTERPRISE_LIST_SID, 0);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        this.setContentView(com.veltevio.wxwork.R.layout.sdk_local_login_enterprise_list_layout);

        return null;
    }

    @Override
    public void initView() {
        adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);

        mMyEnterpriseListAdapter = new LoginEnterpriseListAdapter(this);
        mMyEnterpriseListAdapter.setPageType(mPageType);
        // The adapter is created here, before requestData, because the refresh message it triggers
        // only updates the list when the adapter is non-null.
        mMyEnterpriseListAdapter.setSelectedEnterpriseId(mSelectedEnterpriseId);

        mMyEnterpriseListView = (EnterpriseListView) this.findViewById(com.veltevio.wxwork.R.id.my_enterprise_list);
        mMyEnterpriseListView.setDividerHeight(0);
        mMyEnterpriseListView.setAdapter(mMyEnterpriseListAdapter);
        mMyEnterpriseListView.setOnItemClickListener(mAdapterClickListener);

        mTopBarView = (TopBarView)this.findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

        refreshTopbarView();
        // The fetch runs synchronously here, and only the adapter update is deferred through
        // mHandler.
        requestData();
    }

    private void refreshTopbarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, 0);
        // Clears the default background of the back button so it sits on the white bar set below.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
        mTopBarView.setOnButtonClickedListener(this);

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.enterprisemgr.R.string.select_my_enterprise_str);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                0, 0);
    }

    private void requestData() {
        // A non-zero mSid selects getSidEnterpriseList; otherwise the own-sid list is used.
        List<EnterpriseEntity> itemDataList = (mSid != 0 ? EnterpriseService.getInstance().getSidEnterpriseList(mSid) : EnterpriseService.getInstance().getMySidEnterpriseList());
        notifyDataPrepared(itemDataList);
    }

    private void notifyDataPrepared(List<EnterpriseEntity> itemDataList) {
        // A null or empty result returns early: the previous list and counts stay, and no refresh
        // is posted.
        if (itemDataList == null || itemDataList.size() <= 0) {
            return;
        }

        // The filtered list is built in a new list and swapped in only when complete, so the
        // handler never sees a half-filled list.
        List<EnterpriseEntity> myEnterpriseItemList = new ArrayList<>();
        mWaitingVerifyCount = 0;
        mActiveVerifyCount = 0;
        mWaitingConfirmCount = 0;
        mNewWaitingConfirmCount = 0;
        mVirtualInviteCorpCount = 0;

        for (EnterpriseEntity enterprise : itemDataList) {
            if (enterprise == null) {
                continue;
            }
            if (EnterpriseEntity.isWaitingVerifyEntity(enterprise)){
                mWaitingVerifyCount ++;
            }

            // An active enterprise whose vid is 0 or negative is skipped entirely. It is not
            // counted as virtual or waiting-confirm and is never listed. One with vid 5 only
            // increments mActiveVerifyCount and continues.
            if (enterprise.isActiveEntityStatus()) {
                if (enterprise.getEnterpriseVid() <= 0) {
                    continue;
                } else {
                    mActiveVerifyCount ++;
                }
            }

            if (enterprise.isVirtualInviteCorp()) {
                mVirtualInviteCorpCount ++;
            }

            // Status 100 is counted as waiting-confirm here and is also one of the statuses listed
            // below, so such an entry is both tallied and shown.
            if (9 == enterprise.getEnterpriseStatus()
                    || 100 == enterprise.getEnterpriseStatus()) {
                mWaitingConfirmCount++;
                if (enterprise.isSelfHelpCorpNew()) {
                    mNewWaitingConfirmCount++;
                }
            }

            // Only statuses 2, 12 and 100 reach the visible list. Other statuses may still affect
            // the counts above.
            if (2 == enterprise.getEnterpriseStatus()
                    || 12 == enterprise.getEnterpriseStatus()
                    || 100 == enterprise.getEnterpriseStatus()) {
                myEnterpriseItemList.add(enterprise);

            }
        }
        mMyEnterpriseItemList = myEnterpriseItemList;
        updateData();
    }

    @Override
    public void updateData() {
        super.updateData();

        // Removing any pending refresh before sending collapses repeated updateData calls into a
        // single refresh.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
    }

    @Override
    public void onTPFEvent(String eventSrc, int eventType, int errCode, int errFlag, Object param) {
        super.onTPFEvent(eventSrc, eventType, errCode, errFlag, param);

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }


    AdapterView.OnItemClickListener mAdapterClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter's getItem is cast to EnterpriseEntity, so the adapter must return
            // entities for every position.
            EnterpriseEntity enterpriseEntity = (EnterpriseEntity) adapterView.getAdapter().getItem(position);
            selectMyEnterprise(enterpriseEntity);
        }

    };

    private void selectMyEnterprise(EnterpriseEntity selectedEnterpriseEntity) {

        // The entity's vid, id, account and short name are passed to the switch, and the callback
        // reports the outcome.
        EnterpriseService.getInstance().switchAccountLogin(this, selectedEnterpriseEntity.getEnterpriseVid(),
                selectedEnterpriseEntity.getEnterpriseId(),
                selectedEnterpriseEntity.getEnterpriseAccount(),
                selectedEnterpriseEntity.getCorpShortName(),
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int reason, int loginErrCode, int loginAction, String errorMessage, Common.UserInfo userInfo) {
                        // A reason of 0 is treated as success and opens the enterprise info screen
                        // with request code 101. Any other value goes to handleLoginErrorCode.
                        if (reason == 0) {
                            LocalNormalEnterpriseInfoActivity.start(LocalLoginEnterpriseListActivity.this,
                                    selectedEnterpriseEntity, 101);
                        } else {
                            LocalLoginEnterpriseListActivity.this.handleLoginErrorCode(reason, loginErrCode, loginAction,
                                    errorMessage, userInfo, selectedEnterpriseEntity.getEnterpriseAccount(), selectedEnterpriseEntity.getCorpShortName());
                        }
                    }
                }
        );
    }

    @Override
    public void finish() {
        super.finish();
        // In switch-account login mode, closing this screen, including through the top-bar back
        // button, starts the login activity again.
        if (LoginModeUtil.isSwitchAccountLogin()) {
            WeworkUtil.startLoginActivity(this, true);
        }
    }

    // 消息码
    public static class MsgCode {
        /**
         * Distinct message codes for mHandler: the first applies the filtered list, the second
         * refetches.
         */
        public static final int MSG_CODE_DATA_REFRESH = 0x0100;
        public static final int MSG_CODE_DATA_FETCH = 0x0101;
    }

    // Intent传递参数的key
    public static class IntentData {
        /**
         * These keys are written by obtainIntent and read back in initData, so the two must stay
         * in step.
         */
        public static final String EXTRA_ENTERPRISE_LIST_PAGE_TYPE = "extra_enterprise_list_page_type";

        public static final String EXTRA_ENTERPRISE_LIST_SID = "extra_enterprise_list_sid";
    }
}
