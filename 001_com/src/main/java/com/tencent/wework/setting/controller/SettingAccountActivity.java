/*
 * Shows the account settings screen with two rows: the bound account in mWeiXinAccount and the
 * mobile number in mMobileAccount, which can carry a red point. initData loads the cached user
 * info, bindView finds the views, and initView fills them. Every later change goes through
 * updateView: the onUserInfoUpdate callback, the return from the phone-number flow in
 * onActivityResult, and a successful bind started from the mWeiXinAccount row. onResume asks
 * AccountHelper to refresh the login user info each time the screen comes back.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SettingAccountActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
    private static final String TAG = "SettingAccountActivity";
    private TopBarView mTopBarView;
    /**
     * Read by getPhoneNumberText, so it must be loaded in initData before initView fills the rows.
     * It is replaced in onUserInfoUpdate and onActivityResult.
     */
    private UserInfo mUserInfo = null;

    protected CommonItemView mWeiXinAccount;
    protected CommonItemView mMobileAccount;
    protected TextView mChangeTipsTV;
    /**
     * Red-point keys this screen may show. initData hands them to the superclass through
     * mSuperSettingCanShowRedItem.
     */
    protected String[] mSettingCanShowRedItem = new String[]{ "rp.setting.mobile" };

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left button carries the screen title as text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.setting_account);
        mTopBarView.setOnButtonClickedListener(this);

    }
    protected void initItemView() {
        // This arrow drawable is attached only to the mobile row.
        Drawable indexDrawable = getResources().getDrawable(R.drawable.setting_next_normal);

        mWeiXinAccount.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_account_weixin));
        // When bound, the row shows the nickname and hides the detail icon; when unbound, it shows
        // the not-bound text with the icon. This matches onClick, which acts on this row only
        // while it is unbound.
        if (EnterpriseService.getInstance().isBindWeixin()) {
            mWeiXinAccount.setButtonTwo(AccountHelper.getWxNickName());
            mWeiXinAccount.showDetailIcon(false);
        } else {
            mWeiXinAccount.setButtonTwo(WwUtil.getString(com.tencent.wework.setting.R.string.common_not_bind_str));
            mWeiXinAccount.showDetailIcon(true);
        }
        mWeiXinAccount.setOnClickListener(this);

        mMobileAccount.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_account_mobile));
        mMobileAccount.setButtonTwo(getPhoneNumberText());
        mMobileAccount.setButtonOne(indexDrawable);
        mMobileAccount.setOnClickListener(this);

        refreshRedPoint();
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        mUserInfo = AccountHelper.getLoginUserInfo(this);
        mSuperSettingCanShowRedItem = mSettingCanShowRedItem;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_account_activity_layout);
        // The layout is installed here with setContentView, so null is returned instead of an
        // inflated view.
        return null;
    }

    private void doBackClicked() {
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks the account entry's red point read on every pause, including when a child activity
        // is opened from this screen.
        markRedRead("rp.setting.account");
    }

    public static class RequsetCode {
        public static final int TO_EDIT_USER_INFO = 1;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mWeiXinAccount = findViewById(R.id.setting_account_weixin);
        mMobileAccount = findViewById(R.id.setting_account_mobile);
        mChangeTipsTV = findViewById(R.id.account_change_tips);
    }

    @Override
    public void initView() {
        super.initView();

        initTopBarView();
        initItemView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.setting_account_mobile) {
            // Request code TO_EDIT_USER_INFO is matched in onActivityResult, which
            // reloads the user info.
            startActivityForResult(PhoneNumberModifyConfirmActivity.obtainIntent(this, 2), RequsetCode.TO_EDIT_USER_INFO);

            // The click is recorded after launching the child screen. refreshRedPoint at the end
            // of onClick then re-reads the engine so the dot reflects the new state.
            SettingEngine.getInstance().setItemRedClicked("rp.setting.mobile");
        } else if (id == R.id.setting_account_weixin) {
            if (!EnterpriseService.getInstance().isBindWeixin()) {
                // On errCode 0 the cached bind info is refreshed before updateView so the nickname
                // shown is current. Otherwise the server's message is shown, or a generic bind
                // failure if it is empty.
                EnterpriseService.getInstance().localDoBindWeixin(this, new ICommonLoginCallback() {
                    @Override
                    public void onLogin(int errCode, int errStringId, int errExtra, String errMsg) {
                        if (errCode == 0) {
                            AccountHelper.updateWxInfo();
                            updateView();
                        } else {
                            if (StringUtil.isNullOrEmpty(errMsg)) {
                                ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                            } else {
                                ToastUtil.showLongToastAtMainThread(errMsg);
                            }
                        }
                    }
                });
            }
        }

        refreshRedPoint();
    }

    @Override
    public void refreshRedPoint(){
        mMobileAccount.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.mobile"));
    }

    //点击item后去 用于编辑区域的展示
    private void goEditUserInfo(int editType) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_key_edit_type", editType);
        intent.putExtra("extra_key_edit_mobile", mUserInfo.mMobile);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_INFO);
    }

    //返回：获取手机号 string
    private String getPhoneNumberText() {
        // Depends on mUserInfo having been set in initData.
        return mUserInfo.getDisplayMobileText();
    }

    //更新View
    protected void updateView() {
        // Redraws both rows from the current mUserInfo and the bind state, using the same rules as
        // initItemView.
        mMobileAccount.setButtonTwo(getPhoneNumberText());
        if (EnterpriseService.getInstance().isBindWeixin()) {
            mWeiXinAccount.setButtonTwo(AccountHelper.getWxNickName());
            mWeiXinAccount.showDetailIcon(false);
        } else {
            mWeiXinAccount.setButtonTwo(WwUtil.getString(com.tencent.wework.setting.R.string.common_not_bind_str));
            mWeiXinAccount.showDetailIcon(true);
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        WwLog.w(TAG, "update");
        // Replaces the cached info with the delivered copy before redrawing, so later reads use
        // the update.
        mUserInfo = userInfo;
        updateView();
    }

    //生命周期 resume
    @Override
    public void onResume() {
        super.onResume();

        //刷新本地信息
        AccountHelper.getLoginUserInfo(this, true);
    }

    //起的新Activity（此处的起的为获取手机号）
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RequsetCode.TO_EDIT_USER_INFO:
                // Reloads regardless of resultCode, so a cancelled edit also refreshes the rows.
                mUserInfo = AccountHelper.getLoginUserInfo(this);
                updateView();
                break;
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        // Only the back button is handled; any other top-bar button is ignored.
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }
}
