/*
 * Shows the pending name change of the current enterprise: who made it, the new full and short
 * names and when it was submitted. For one name-type value it also shows a link that starts the
 * modify flow. The entity comes from EnterpriseManagerEngine's current enterprise, and initData
 * ends the activity when that entity or its brief info is missing. Each onResume queues a
 * list-refresh message. The handler asks EnterpriseService to refresh the list, and the callback
 * queues a data-refresh message that reloads the entity and redraws every row. All refresh work
 * goes through mHandler, and any pending message of the same code is removed first.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class EnterpriseNameActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private final String TAG = "EnterpriseNameActivity.corefee";

    private TopBarView mTopBarView = null;

    private CommonItemView mCorpFullNameItemView = null;
    private CommonItemView mCorpShortNameItemView = null;
    private CommonItemView mUserNameItemView = null;
    private CommonItemView mCorpModifyTimeItemView = null;

    private TextView mModifyBtnLabel = null;
    private TextView mModifyBtn = null;

    private View mPhotoDividerLine = null;
    /**
     * Set only by updateData, so it holds whatever entity the engine reported at the last reload.
     * updateCorpInfo reads it, and handleModifyVirtualCorpInfo hands it to the next activity.
     */
    private EnterpriseEntity mEnterpriseEntity = null;

    public static class IntentData {
        public static final String EXTRA_IS_BACK_HOME = "is_back_home";
        public static final String EXTRA_TYPE = "extra_type";
    }

    /**
     * The what codes that mHandler switches on. The same code is always removed before it is sent,
     * so at most one of each is pending.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_FETCH= 257;
        public static final int MSG_CODE_DATA_REFRESH = 258;
        public static final int MSG_CODE_ENTERPRISE_LIST_REFRESH = 259;
    }

    /**
     * Built without a Looper, so it binds to the thread that creates the activity and handles
     * messages there. For a data refresh, updateData must run before updateView, or the rows would
     * be redrawn from the old entity.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_FETCH:
                    break;
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    updateData();
                    updateView();
                    break;
                case MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH:
                    refreshEnterpriseList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Carries no extras, so none of the IntentData keys are set here.
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, EnterpriseNameActivity.class);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.enterprise_title_modify_info);
        // The layout is installed directly with setContentView, so no view is returned.
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mCorpFullNameItemView = findViewById(R.id.enterprise_full_name_item_view);
        mCorpShortNameItemView = findViewById(R.id.enterprise_short_name_item_view);
        mUserNameItemView = findViewById(R.id.enterprise_modify_name_item_view);
        mCorpModifyTimeItemView = findViewById(R.id.enterprise_modify_time_item_view);

        // Only the i_qus_link view gets the click listener, and onClick matches on that same id.
        // The i_qus view is just shown or hidden with it.
        mModifyBtnLabel = findViewById(R.id.i_qus);
        mModifyBtn = findViewById(R.id.i_qus_link);
        mModifyBtn.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Loads the entity once before the check. A null entity or null brief info closes the
        // screen instead of showing empty rows.
        updateData();

        if(mEnterpriseEntity == null || mEnterpriseEntity.getBriefInfo() == null) {
            WwLog.w(TAG, "invalid data. staffInfo == null! ");
            finish();
            return;
        }
    }

    @Override
    public void updateData() {
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
    }

    /**
     * Removing first collapses repeated onResume calls into one queued list refresh.
     */
    private void doRefreshCorpList() {
        mHandler.removeMessages(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
        mHandler.sendEmptyMessage(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountHelper.getLoginUserInfo(this, true);
        doRefreshCorpList();
    }

    @Override
    public void initView() {
        super.initView();
        updateView();
    }

    /**
     * Every row updater follows one rule: a null or empty value hides the row. Otherwise the
     * updater sets the label and value and makes the row visible.
     */
    private void updateUserNameItem(String userName){
        if(StringUtil.isNullOrEmpty(userName)){
            mUserNameItemView.setVisibility(View.GONE);
        } else {
            mUserNameItemView.setContentInfo(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.enterprise_name_modifyer_str));
            mUserNameItemView.setButtonTwo(userName);
            mUserNameItemView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCorpFullNameItem(String corpFullName){
        if(StringUtil.isNullOrEmpty(corpFullName)){
            mCorpFullNameItemView.setVisibility(View.GONE);
        } else {
            mCorpFullNameItemView.setContentInfo(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_corp_full_name));
            mCorpFullNameItemView.setButtonTwo(corpFullName);
            mCorpFullNameItemView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCorpShortNameItem(String corpShortName){
        if(StringUtil.isNullOrEmpty(corpShortName)){
            mCorpShortNameItemView.setVisibility(View.GONE);
        } else {
            mCorpShortNameItemView.setContentInfo(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_corp_short_name));
            mCorpShortNameItemView.setButtonTwo(corpShortName);
            mCorpShortNameItemView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTimeItem(String timeStr){
        if(StringUtil.isNullOrEmpty(timeStr)){
            mCorpModifyTimeItemView.setVisibility(View.GONE);
        } else {
            mCorpModifyTimeItemView.setContentInfo(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.common_modify_time_str));
            mCorpModifyTimeItemView.setButtonTwo(timeStr);
            mCorpModifyTimeItemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while the entity is null, so the rows keep their earlier state. The submit time
     * is multiplied by 1000L, which makes the product a long, so a value such as 1,700,000,000
     * seconds becomes 1,700,000,000,000 ms without int overflow.
     */
    private void updateCorpInfo(){
        if(mEnterpriseEntity == null) {
            return;
        }
        updateUserNameItem(mEnterpriseEntity.getEnterpriseModUserName());
        updateCorpFullNameItem(mEnterpriseEntity.getEnterpriseModCorpFullName());
        updateCorpShortNameItem(mEnterpriseEntity.getEnterpriseModCorpShortName());
        // submit time is in seconds
        updateTimeItem(DateUtil.formatSimpleDateString(mEnterpriseEntity.getEnterpriseModSubmitTime() * 1000L));

        // The modify label and link show only when the name type is exactly 2. Any other value
        // hides both.
        if (2 == mEnterpriseEntity.getEnterpriseModNameType()) {
            mModifyBtnLabel.setVisibility(View.VISIBLE);
            mModifyBtn.setVisibility(View.VISIBLE);
        } else {
            mModifyBtnLabel.setVisibility(View.GONE);
            mModifyBtn.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        updateTopBarView();
        updateCorpInfo();
    }

    /**
     * Runs on every updateView, so each refresh sets all three top-bar buttons and the listener
     * again. The right button gets neither an icon nor a text.
     */
    private void updateTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.enterprisemgr.R.string.enterprise_name_str);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View btn, int id) {
        // Only the back button is acted on. Other button ids fall through with no effect.
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                handleTopLeftBackClick();
                break;
            default:
                break;
        }
    }

    private void handleTopLeftBackClick() {
        onBackClick();
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_qus_link:
                handleModifyVirtualCorpInfo();
                break;
            default:
                break;
        }
    }

    private void handleModifyVirtualCorpInfo() {
        WwLog.d(TAG, "handleModifyVirtualCorpInfo():");

        // When the real-name check fails, the method returns before any statistics are recorded or
        // any navigation happens. The check reads the login user info again with the same second
        // argument as onResume.
        if(!FriendsAddManager.realNameCheck(this,
                AccountHelper.getLoginUserInfo(this, true),
                com.tencent.wework.enterprisemgr.R.string.modify_corp_name_checkrealname_title,
                com.tencent.wework.enterprisemgr.R.string.modify_corp_name_checkrealname_content,
                com.tencent.wework.enterprisemgr.R.string.modify_corp_name_checkrealname_ok)) {
            WwLog.d(TAG, "handleModifyVirtualCorpInfo realNameCheck is fail");
            return;
        }

        // Counts one rename click under a fixed id. It is reached only after the real-name check
        // passes.
        StatisticsUtil.addCommonRecordByVid(78502732,
                "rename_click", 1);

        // Passes the entity held at this moment. It may be older than the engine's current one if
        // a refresh has not yet been handled.
        VirtualEnterpriseModifyInfoActivity.start(this, mEnterpriseEntity, 0);
    }

    private void refreshEnterpriseList() {
        // The callback does not branch on errCode or on the list. It only logs them, counting a
        // null list as size 0, and then always queues a data refresh. So the rows are redrawn from
        // the engine's current entity even when the refresh failed. Going through mHandler moves
        // that redraw onto the handler's thread.
        EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
            @Override
            public void onResult(int errCode, String errMsg, ArrayList<EnterpriseEntity> entityList) {
                WwLog.d(TAG, "refreshMyEnterpriseList:", errCode, entityList != null? entityList.size():0);
                mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
                mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
            }
        });
    }
}
