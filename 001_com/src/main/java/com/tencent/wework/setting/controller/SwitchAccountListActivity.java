/*
 * Shows the user's enterprises in two lists, a main list and a waiting list, and switches the
 * logged-in account when one is picked. Data flows from EnterpriseService's enterprise list
 * through refreshDataItem into SwitchAccountInfo items, which are split between two
 * SwitchAccountAdapter instances. onResume asks for a fresh corp list and rebuilds both lists when
 * its callback returns. Tapping an unselected entry asks for confirmation; logoutCurrentProfile
 * then logs out and clears per-account state, and its logout callback calls loginSelectProfile for
 * the chosen vid and corp. A successful login finishes this screen and opens the main activity,
 * while a non-zero code goes to the inherited handleLoginErrorCode.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_Login;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.qmui.widget.QMUIWrapContentListView;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprisemgr.controller.LocalLoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.SwitchAccountAdapter;
import com.tencent.wework.setting.views.SwitchAccountListItemView;
import com.tencent.wework.setting.views.SwitchAccountListItemView.SwitchAccountInfo;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the bindView, initView and initData hooks of SuperWxAuthActivity and calls its
 * inherited handleLoginErrorCode and onBackClick.
 */
public class SwitchAccountListActivity extends SuperWxAuthActivity {
    private static final String TAG = "SwitchAccountListActivity";

    /**
     * Holds entries whose enterprise status is anything other than 100.
     */
    @BindView(R.id.account_list)
    QMUIWrapContentListView mListView;

    /**
     * Holds entries with status 100; tapping them runs the same confirm-and-switch flow as the
     * main list.
     */
    @BindView(R.id.account_wait_list)
    QMUIWrapContentListView mWaitListView;

    @BindView(R.id.add_account)
    TextView mAddAccountText;

    /**
     * Visible only while the waiting list has at least one entry, and hidden with GONE otherwise.
     */
    @BindView(R.id.account_list_wait_tips)
    TextView mWaitTips;

    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;

    /**
     * Only this adapter is touched by handleAccountState and doRefreshView.
     */
    private SwitchAccountAdapter mAdapter;

    private SwitchAccountAdapter mWaitAdapter;

    /**
     * Replaced by a new list on every refreshDataItem call and then handed to mAdapter.
     */
    private List<SwitchAccountInfo> mDataItems;

    private List<SwitchAccountInfo> mWaitDataItems;

    /**
     * Last enterprise list read from EnterpriseService; only refreshDataItem assigns it.
     */
    private List<EnterpriseEntity> mEntityArrayList;

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SwitchAccountListActivity.class);
    }

    @Override
    public Boolean isStatusBarLightColor() {
        return false;
    }

    /**
     * Sets the layout directly with setContentView and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.switch_account_list_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // Fills the @BindView fields through the generated binding; initData dereferences these
        // fields, so binding must be done before it runs.
        ButterKnife.bind(this);
    }

    /**
     * Gives each list its own adapter and click listener, then fills both once from the enterprise
     * list already held by EnterpriseService, before any server refresh.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mAdapter = new SwitchAccountAdapter(SwitchAccountListActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(normalListener);

        mWaitAdapter = new SwitchAccountAdapter(SwitchAccountListActivity.this);
        mWaitListView.setAdapter(mWaitAdapter);
        mWaitListView.setOnItemClickListener(waitListener);

        mAddAccountText.setOnClickListener(addAccountClickListener);
        refreshDataItem();
    }

    @Override
    public void initView() {
        super.initView();
        initTopbar();
    }

    private void initTopbar() {
        mTopBarView.setBackgroundResource(R.color.top_bar_bacground_color);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        final int enterpriseCount = EnterpriseService.getInstance().getMyEnterpriseList().size();
        // A custom package always uses the generic title; otherwise, for example, 3 enterprises
        // pick switch_account_multi, while 1 or 0 pick switch_account_single.
        final String accountName = WwUtil.IS_CUSTOM_PACKAGE ? WwUtil.getString(R.string.switch_account) :
                WwUtil.getString(enterpriseCount > 1 ? R.string.switch_account_multi : R.string.switch_account_single);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, accountName);
        // Only LEFT_BUTTON1 reacts; taps on the title button fall through and are ignored.
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                // button 1 is the back button
                if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
    }

    /**
     * Recomputes the title from the current enterprise count, so it follows enterprises added or
     * removed while the screen was away.
     */
    private void refreshTopbar(List<SwitchAccountInfo> list) {
        final int enterpriseCount = EnterpriseService.getInstance().getMyEnterpriseList().size();
        final String accountName = WwUtil.IS_CUSTOM_PACKAGE ? WwUtil.getString(R.string.switch_account) :
                WwUtil.getString(enterpriseCount > 1 ? R.string.switch_account_multi : R.string.switch_account_single);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, accountName);
    }

    /**
     * Example: three enterprises, one with status 100, yield two main entries and one waiting
     * entry, and the waiting tips become visible. An empty enterprise list leaves both lists empty
     * and hides the tips.
     */
    private void refreshDataItem() {
        boolean visible = true;
        mDataItems = new ArrayList<>();
        mWaitDataItems = new ArrayList<>();
        mEntityArrayList = EnterpriseService.getInstance().getMyEnterpriseList();
        final int size = mEntityArrayList.size();
        if (size > 0) {
            for (EnterpriseEntity entity : mEntityArrayList) {
                SwitchAccountInfo info = new SwitchAccountInfo();
                info.setAccountName(entity.getEnterpriseAccount());
                info.setCorpName(entity.getCorpShortName());
                info.setVid(entity.getEnterpriseVid());
                info.setCorpId(entity.getEnterpriseId());
                // A matching vid alone is not enough; the entry is marked selected only if the
                // profile state is also 1.
                if (entity.getEnterpriseVid() == AccountHelper.getCurrentVid()
                        && Profile.getInstance().getState() == 1) {
                    info.setSelect(true);
                } else {
                    info.setSelect(false);
                }
                // enterprises with status 100 go to the waiting list
                if (100 == entity.getEnterpriseStatus()) {
                    mWaitDataItems.add(info);
                } else {
                    mDataItems.add(info);
                }
            }
        }

        if (mWaitDataItems.size() > 0) {
            visible = false;
        }
        mWaitTips.setVisibility(visible ? View.GONE : View.VISIBLE);

        // Both adapters get the new lists on every call, including empty ones.
        mAdapter.updateListData(mDataItems);
        mWaitAdapter.updateListData(mWaitDataItems);
    }

    /**
     * Each resume redraws the title, then requests a fresh corp list whose callback rebuilds both
     * lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTopbar(mDataItems);
        Application.getInstance().GetProfileManager().GetGrandProfileService().RefreshSidCorpList(new ICommonResultCallback() {
            @Override
            public void onResult(int i) {
                refreshDataItem();
            }
        });

        // The flag is set by logoutCurrentProfile. While it is set, each resume clears all
        // activities and opens the local-login enterprise list instead of staying here.
        if (LoginModeUtil.isSwitchAccountLogin()){
            WwActivityManager.getInstance().clearAllActivities();
            final  Intent intent = LocalLoginEnterpriseListActivity.obtainIntent(
                    WwUtil.APPLICATION_CONTEXT, 4);
            WwUtil.startActivitySafely(this, intent);
            // Zero for both animations makes the screen change instant.
            overridePendingTransition(0, 0);
        }

        if (WwUtil.USE_WHITE_UI){
            setLightStatusBarTextColor();
        }
    }

    @Override
    public void onTPFEvent(String eventKey, int targetId, int resultCode, int eventId, Object data) {

    }

    /**
     * Position indexes mAdapter because this listener is attached only to mListView.
     */
    AdapterView.OnItemClickListener normalListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SwitchAccountListItemView.SwitchAccountInfo selectItem = (SwitchAccountListItemView.SwitchAccountInfo) mAdapter.getItem(position);
            SwitchAccountListItemView itemView = null;
            if (view instanceof SwitchAccountListItemView) {
                itemView = (SwitchAccountListItemView) view;
            }

            // Rows that are not SwitchAccountListItemView, or positions with no item, are ignored.
            if (selectItem == null || itemView == null) {
                return;
            }

            // Tapping the account that is already current does nothing; no dialog is shown.
            if (!selectItem.isSelect()) {
                DialogUtil.showCommonDialog(SwitchAccountListActivity.this,
                        WwUtil.getString(R.string.switch_account_dialog_title),
                        selectItem.getCorpName(),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the switch; cancel leaves the
                                // current session untouched.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    logoutCurrentProfile(selectItem.getVid(), selectItem.getCorpId(), selectItem.getAccountName(), selectItem.getCorpName());
                                }
                            }
                        });
            }
        }
    };

    /**
     * Same flow as normalListener but reads from mWaitAdapter, since the position belongs to the
     * waiting list that was tapped.
     */
    AdapterView.OnItemClickListener waitListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SwitchAccountListItemView.SwitchAccountInfo selectItem = (SwitchAccountListItemView.SwitchAccountInfo) mWaitAdapter.getItem(position);
            SwitchAccountListItemView itemView = null;
            if (view instanceof SwitchAccountListItemView) {
                itemView = (SwitchAccountListItemView) view;
            }

            if (selectItem == null || itemView == null) {
                return;
            }

            if (!selectItem.isSelect()) {
                DialogUtil.showCommonDialog(SwitchAccountListActivity.this,
                        WwUtil.getString(R.string.switch_account_dialog_title),
                        selectItem.getCorpName(),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    logoutCurrentProfile(selectItem.getVid(), selectItem.getCorpId(), selectItem.getAccountName(), selectItem.getCorpName());
                                }
                            }
                        });
            }

        }
    };

    /**
     * 登出当前用户
     */
    private void logoutCurrentProfile(long vid, long corpId, String account, String corpName) {
        // The progress dialog stays up through logout and login and is dismissed in
        // loginSelectProfile's callback.
        DialogUtil.showProgress(this, WwUtil.getString(R.string.logining));
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                // 清除前一个vid的考勤信息
                AttendanceEngine.getInstance().clearCheckinLocalPush();
                // Account info is cleared before loginSelectProfile runs, so the switch starts
                // from an empty account state.
                AccountHelper.clearAccountInfo();
                WwActivityManager.getInstance().clearOtherActivityByClass(SwitchAccountListActivity.class);
                // Clears the selected mark so no row still shows the old account as current during
                // the switch.
                handleAccountState();

                // 退出后关闭所有悬浮窗
                FloatWindowUtils.getInstance().dismissAllFloatWindow();

                // Login starts inside the logout callback rather than after doLogout returns, so
                // it follows the logout.
                loginSelectProfile(vid, corpId, account, corpName);
            }
        }, true);

        // Set right after the logout request is issued, not in its callback; onResume reads this
        // flag to reroute to the enterprise list screen.
        LoginModeUtil.setIsSwitchAccountLogin(true);
        OSSLOG_Login.INSTANCE.mobile_change_account_login().report();
    }

    /**
     * 登录选中的 Profile
     */
    private void loginSelectProfile(long vid, long corpId, String accountName, String corpName) {
        // Logs the click, then asks EnterpriseService to log in as the chosen vid and corp,
        // passing the account and corp names along.
        OSSLOG_Login.INSTANCE.Set_Up_Switch_Real_Click().report();
        EnterpriseService.getInstance().switchAccountLogin(this, vid, corpId, accountName, corpName, new ICommonLoginWithUserInfoCallback() {
            @Override
            public void onLogin(int code, int reason, int alias, String url, Common.UserInfo userInfo) {
                // Dismissed before the code is checked, so both success and failure close the
                // dialog. Code 0 means success; any other code is passed with reason, alias, url,
                // user info and the names to handleLoginErrorCode.
                DialogUtil.dissmissProgress(SwitchAccountListActivity.this);
                if (code == 0) {
                    // Domain info is reloaded from the native layer first, so the steps that
                    // follow run against the new account.
                    DomainInfo.forceRefreshDomainInfoFromNative();
                    // 切换账号后，检测语言是否支持
                    if (LocaleUtil.isSupportLanguageForWeCrm()){
                        WwLog.i(TAG, "set locale and update corp app after switch account");
                        SettingEngine.setAppLanguage(WeworkUtil.getAppLanguageValue());
                        OpenApiEngine.ForceGetNewSystemCorpAppDetailListFromServer(null);
                        SettingEngine.setSaasAppLanguage(WeworkUtil.getAppLanguageValue());
                        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UploadToServer();
                    }

                    // On success this screen closes and the main activity is started through
                    // startActivitySafely.
                    finish();
                    WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                } else {
                    // 登录失败
                    handleLoginErrorCode(code, reason, alias, url, userInfo, accountName, corpName);
                }
            }
        });
    }

    /**
     * Only mAdapter is notified; the null check covers calls made before initData has created it.
     */
    private void doRefreshView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs out like logoutCurrentProfile but logs in to nothing; its callback opens the add-entity
     * start screen with TYPE_FROM_SETTING instead.
     */
    private void startLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                AccountHelper.notifyAccountMsg(2, -1);
                WwActivityManager.getInstance().clearOtherActivityByClass(SwitchAccountListActivity.class);
                handleAccountState();

                Intent intent = SettingAddEntityStartActivity.getIntent(SwitchAccountListActivity.this, SettingAddEntityStartActivity.AddEntityFromType.TYPE_FROM_SETTING);
                startActivity(intent);

            }
        }, true);

        // Marks add-account mode right after the logout request is issued, not inside the
        // callback.
        Application.getInstance().GetSettingManager().setIsAddAccount(true);
        OSSLOG_Login.INSTANCE.mobile_change_account_login().report();
    }

    /**
     * Opens the add-entity start screen directly, without logging out the current account, unlike
     * startLogout.
     */
    View.OnClickListener addAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OSSLOG_Login.INSTANCE.Set_Up_Add_Click().report();
            Intent intent = SettingAddEntityStartActivity.getIntent(SwitchAccountListActivity.this, SettingAddEntityStartActivity.AddEntityFromType.TYPE_FROM_SETTING);
            startActivity(intent);
        }
    };

    private void handleAccountState() {
        // Only main-list entries are deselected; waiting-list entries keep their mark.
        for (SwitchAccountInfo info : mDataItems) {
            info.setSelect(false);
        }
        doRefreshView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed and routed to onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            // Returning true keeps Activity's default back handling from also running after
            // onBackClick.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
