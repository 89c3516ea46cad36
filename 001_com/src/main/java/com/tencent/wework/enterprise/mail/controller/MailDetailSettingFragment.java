/*
 * Builds and maintains the detail settings screen for the account's bound mailbox: push tips,
 * server, image fetching, sync range, update interval, folders, blacklist, capacity, plan type,
 * calendar sync, and rebinding or unbinding. onCreateView binds the views in initUI, then fills
 * them from the login account type and MailService settings in upData and initMailAccountInfo.
 * Rows open child fragments or MailConfigActivity. Child fragments report back through
 * commonCallback, and activity results arrive in onActivityResult; both paths rerun upData.
 * Unbinding is confirmed in a dialog, runs through the department service, resets the mail
 * profile, and then routes to a verify or not-supported screen.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.CalendarUtils;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.permission.RxPermissions;
import com.tencent.wework.setting.controller.EnterpriseAppActivity;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.IGetUserMailInfoCallback;
import com.tencent.weworklocal.foundation.callback.IHideConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.MailSettingInfo;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MailDetailSettingFragment  extends SuperFragment
  implements View.OnClickListener, TopBarView.IOnButtonClickedListener{
     /**
      * Log tag shared by the change-mail interrupt log and the commonCallback debug log.
      */
     private static String TAG = "MailDetailSetting";
     // 头部bar
    private TopBarView mTopBarView;
    // 推送
    private CommonItemView mPushSwitch;
    /**
     * Description text shown and hidden together with mPushSwitch, driven by the
     * KEY_RECV_MAIL_TIPS profile setting.
     */
    private ConfigurableTextView mPushSwitchText;
    // 邮箱服务器设置
    private CommonItemView mServerSetting;
    // mail 图片设置
    private CommonItemView mImgSetting;
    // 邮件保留项
    private CommonItemView mSyncSetting;
    // 邮箱目录
    private CommonItemView mFolderSetting;
    // 黑名单
    private CommonItemView mBlackListSetting;
    // 邮件更新设置
    private CommonItemView mUpdateSetting;
    // 邮箱地址
    private CommonItemView mAddrSetting;
    // 邮箱，容量，型号
    private CommonItemView mSizeSetting;
    /**
     * Plan type row (paid or free). Like mSizeSetting, it is shown only for corporate mail
     * accounts and is filled asynchronously.
     */
    private CommonItemView mTypeSetting;
    // 解绑 换绑
    private Button mUnbindSetting;
    //日历
    private CommonItemView mCalenderSetting;

    /**
     * Schedule calendar row. initUI only ever sets it to visible, so when the app check fails it
     * keeps the visibility from the layout.
     */
    private CommonItemView mCalenderScheduleSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must be inflated before initUI, because every other method reads fields
        // that initUI looks up from mRootView.
        mRootView = inflater.inflate(R.layout.enterprise_maildetail_settings_layout, null);
        // initUI has to run before upData and initMailAccountInfo, since both call methods on the
        // row fields it assigns.
        initUI();
        upData();
        initMailAccountInfo();
        // Requests WRITE_CALENDAR through RxPermissions with the application context while the
        // view is created, independent of the calendar switch state.
        RxPermissions.getInstance(WwUtil.APPLICATION_CONTEXT)
                .request(Manifest.permission.WRITE_CALENDAR)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                });
        return mRootView;
    }

    /**
     * Sets row visibility and value labels from the account kind and the current MailSetting. It
     * is called again after child fragments or the server activity report a change, so it sets
     * both the visible and the gone state rather than assuming the layout defaults.
     */
    private void upData(){
        mAddrSetting.setContentInfo(WwUtil.getString(R.string.mail_entrance_account));
        mAddrSetting.setButtonTwo(AccountHelper.getLoginUserInfo(null).mEmail);
        mAddrSetting.setEnabled(false);

         // The update interval row is hidden for QQ, ActiveSync, corporate and special accounts,
         // so it only appears for the remaining account kinds.
         if (AccountHelper.isQQMail() || AccountHelper.isActiveSyncMail() || AccountHelper.isCorpMail() || AccountHelper.isSpecialEmail()){
             mUpdateSetting.setVisibility(View.GONE);
         }else {
             mUpdateSetting.setVisibility(View.VISIBLE);
         }
        if (!AccountHelper.isQQMail() && !AccountHelper.isCorpMail()){
            mServerSetting.setVisibility(View.VISIBLE);
            mImgSetting.setVisibility(View.VISIBLE);
            // Special accounts keep the image row but lose the server row, overriding the VISIBLE
            // set just above.
            if (AccountHelper.isSpecialEmail()){
                mServerSetting.setVisibility(View.GONE);
            }
            // The retention row applies only to ActiveSync, IMAP and POP3. For ActiveSync it shows
            // a time range; for the other two it shows a message count.
            if (AccountHelper.isActiveSyncMail() || MailUtil.isImap() || MailUtil.isPop3()){
                mSyncSetting.setVisibility(View.VISIBLE);
            }else {
                mSyncSetting.setVisibility(View.GONE);
            }
            MailService maility = getMailService();
            MailSettingInfo.MailSetting setting = maility.GetMailSetting();
            // info is reused for three labels in turn. Each label starts from the previous value,
            // and a value outside the matched cases leaves it unchanged.
            String info = "";
            // syncInterval is matched in seconds: 1800 gives the 30-minute label, 3600 one hour,
            // 7200 two hours. Any other value leaves the label empty.
            if (setting.syncInterval == 1800){
                info = WwUtil.getString(R.string.mail_sync_30);
            }else if (setting.syncInterval == 3600){
                info = WwUtil.getString(R.string.mail_sync_houre);
            }else if (setting.syncInterval == 7200){
                info = WwUtil.getString(R.string.mail_sync_2houre);
            }
            mUpdateSetting.setButtonTwo(info);
            mUpdateSetting.setButtonTwoTextColor(WwUtil.getColor(R.color.common_blue_link_color));
            // fetchPicMode 0, 1 and 2 map to all images, Wi-Fi only and none.
            switch (setting.fetchPicMode){
                case 0:
                    info = WwUtil.getString(R.string.mail_img_all);
                    break;
                case 1:
                    info = WwUtil.getString(R.string.mail_img_wifi);
                    break;
                case 2:
                    info = WwUtil.getString(R.string.mail_img_none);
                    break;
                default:
                    break;
            }
            mImgSetting.setButtonTwo(info);
            mImgSetting.setButtonTwoTextColor(WwUtil.getColor(R.color.common_blue_link_color));
            // When the account is none of ActiveSync, IMAP or POP3, info still holds the image
            // label here, but the retention row was set to GONE above.
            if (AccountHelper.isActiveSyncMail()){
                info = getMailSyncTimeString(maility);
            }else if (MailUtil.isImap()){
                info = getMailCountString(maility.GetImapSyncMailCount());
            }else if (MailUtil.isPop3()){
                info = getMailCountString(maility.GetPop3SyncMailCount());
            }
            mSyncSetting.setButtonTwo(info);
            mSyncSetting.setButtonTwoTextColor(WwUtil.getColor(R.color.common_blue_link_color));
        }else {
            mServerSetting.setVisibility(View.GONE);
            mImgSetting.setVisibility(View.GONE);

        }
    }

    /**
     * Maps the ActiveSync filter type to a label: 0 none, 1 one day, 2 three days, 3 one week, 5
     * one month. Type 4 and any unlisted value return an empty string.
     */
    private String getMailSyncTimeString(MailService service){
        String info = "";
        int timeType = service.GetActiveSyncFilterType();
        switch (timeType){
            case 0:
                info = WwUtil.getString(R.string.mail_sync_no_filter);
                break;
            case 1:
                info = WwUtil.getString(R.string.mail_sync_1day);
                break;
            case 2:
                info = WwUtil.getString(R.string.mail_sync_3day);
                break;
            case 3:
                info = WwUtil.getString(R.string.mail_sync_1week);
                break;
            case 5:
                info = WwUtil.getString(R.string.mail_sync_1month);
                break;
            default:
                break;
        }
        return info;
    }
    /**
     * Maps the IMAP or POP3 sync count to a label: 100 low, 200 middle, 500 high. Any other count
     * returns an empty string.
     */
    private String getMailCountString(int count){
        String info = "";
        switch (count){
            case 100:
                info = WwUtil.getString(R.string.mail_sync_count_low);
                break;
            case 200:
                info = WwUtil.getString(R.string.mail_sync_count_middle);
                break;
            case 500:
                info = WwUtil.getString(R.string.mail_sync_count_high);
                break;
            default:
                break;
        }
        return info;
    }
    /**
     * Fills the capacity and plan rows, for corporate mail only. The rows first show a loading
     * text and are disabled so they cannot be tapped. They are updated later by the
     * GetUserMailInfo callback.
     */
    private void initMailAccountInfo(){
        // Non-corporate accounts hide both rows and skip the remote fetch entirely.
        if (!AccountHelper.isCorpMail()){
            mSizeSetting.setVisibility(View.GONE);
            mTypeSetting.setVisibility(View.GONE);
            return;
        }
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        MailAppUtil.fetchMailStatus();
        mSizeSetting.setContentInfo(WwUtil.getString(R.string.mail_entrance_capacity));
        mSizeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_cap_loading));
        mSizeSetting.setVisibility(View.VISIBLE);
        mSizeSetting.setEnabled(false);

        mTypeSetting.setContentInfo(WwUtil.getString(R.string.mail_entrance_type));
        mTypeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_cap_loading));
        mTypeSetting.setVisibility(View.VISIBLE);
        mTypeSetting.setEnabled(false);
        // The callback ignores errorCode and only checks mailInfo for null. On a null result both
        // rows keep the loading text.
        profile.getServiceManager().GetMailService().GetUserMailInfo(new IGetUserMailInfoCallback() {
            @Override
            public void onResult(int errorCode, WwMail.UserMailInfo mailInfo) {
                if (mailInfo != null) {
                    String vip = StringUtil.getStringFromUTF8ByteString(mailInfo.vip);
                    // A vip string containing the charge resource text marks a paid mailbox, which
                    // shows unlimited capacity instead of numbers.
                    if (vip != null && vip.contains(WwUtil.getString(R.string.email_charge))) {
                        mSizeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_capacity_unlimt));
                        mTypeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_paid));
                    } else {
                        // Total size is divided by 1024 and printed with one decimal. For example,
                        // mailTotalSize 5120 gives "5.0G", and mailUsedSize 350 gives "350.0M".
                        // String.format uses the default locale, so the decimal separator can
                        // vary.
                        String totalSize = String.format("%.1fG", Double.valueOf(mailInfo.mailTotalSize / 1024.0));
                        String usedSize = String.format("%.1fM", Double.valueOf(mailInfo.mailUsedSize));
                        mSizeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_capacity_limt, totalSize, usedSize));
                        mTypeSetting.setButtonTwo(WwUtil.getString(R.string.mail_entrance_free));
                    }
                }
            }
        });

    }

    /**
     * Looks up every row, sets titles, detail arrows and click listeners, and configures the push
     * and calendar switches. It is called once per view creation, before any data is loaded.
     */
    private void initUI(){
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_setting_detail);
        mTopBarView.setOnButtonClickedListener(this);

        mPushSwitch = (CommonItemView) mRootView.findViewById(R.id.mail_push);
        mPushSwitchText = (ConfigurableTextView) mRootView.findViewById(R.id.ml_desc);
        mServerSetting = (CommonItemView) mRootView.findViewById(R.id.mail_server);
        mSyncSetting = (CommonItemView) mRootView.findViewById(R.id.mail_keep);
        mFolderSetting = (CommonItemView) mRootView.findViewById(R.id.mail_box);
        mBlackListSetting = (CommonItemView) mRootView.findViewById(R.id.black_list);
        mUpdateSetting = (CommonItemView) mRootView.findViewById(R.id.mail_update);
        mImgSetting = (CommonItemView) mRootView.findViewById(R.id.mail_img);
        mAddrSetting = (CommonItemView) mRootView.findViewById(R.id.mail_addr);
        mSizeSetting = (CommonItemView) mRootView.findViewById(R.id.mail_size);
        mTypeSetting = (CommonItemView) mRootView.findViewById(R.id.mail_type);
        mUnbindSetting = (Button) mRootView.findViewById(R.id.ml_change);

        mServerSetting.setBlackTitle(WwUtil.getString(R.string.mail_server_setting));
        // IMAP and POP3 accounts get the count-based retention title; all other accounts get the
        // time-based one, matching the labels upData puts in the same row.
        if (MailUtil.isImap() || MailUtil.isPop3()){
            mSyncSetting.setBlackTitle(WwUtil.getString(R.string.mail_sync_count_setting));
        }else {
            mSyncSetting.setBlackTitle(WwUtil.getString(R.string.mail_sync_setting));
        }
        mFolderSetting.setBlackTitle(WwUtil.getString(R.string.mail_setting_box));
        mBlackListSetting.setBlackTitle(WwUtil.getString(R.string.mail_setting_black_list));
        mUpdateSetting.setBlackTitle(WwUtil.getString(R.string.mail_update_setting));
        mImgSetting.setBlackTitle(WwUtil.getString(R.string.mail_image_setting));

        mServerSetting.showDetailIcon(true);
        mSyncSetting.showDetailIcon(true);
        mFolderSetting.showDetailIcon(true);
        mBlackListSetting.showDetailIcon(true);
        mUpdateSetting.showDetailIcon(true);
        mImgSetting.showDetailIcon(true);

        mServerSetting.setOnClickListener(this);
        mSyncSetting.setOnClickListener(this);
        mFolderSetting.setOnClickListener(this);
        mBlackListSetting.setOnClickListener(this);
        mUpdateSetting.setOnClickListener(this);
        mImgSetting.setOnClickListener(this);
        mUnbindSetting.setVisibility(View.VISIBLE);
        mUnbindSetting.setOnClickListener(this);
        // When mail tips are already enabled, the push row and its description are hidden. The
        // switch therefore only appears while the setting is off, and after it is turned on, the
        // next view creation hides it.
        if (Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_RECV_MAIL_TIPS")){
            ViewUtil.setViewVisibility(mPushSwitchText, View.GONE);
            ViewUtil.setViewVisibility(mPushSwitch, View.GONE);
        }else {
            mPushSwitch.setContentInfo(getString(R.string.mail_setting_push));
            mPushSwitch.setAccessoryChecked(Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_RECV_MAIL_TIPS"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Computes the new state from the switch, stores it in the profile settings,
                    // and then updates the switch so the UI and the setting stay in step.
                    boolean isE = !mPushSwitch.isChecked();
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setBool("KEY_RECV_MAIL_TIPS", isE);
                    mPushSwitch.setChecked(isE);
                }
            });
            ViewUtil.setViewVisibility(mPushSwitchText, View.VISIBLE);
            ViewUtil.setViewVisibility(mPushSwitch, View.VISIBLE);
        }
        mCalenderSetting = (CommonItemView) mRootView.findViewById(R.id.mail_calender);
        mCalenderSetting.setBlackTitle(getString(R.string.mail_sync_calender));
        mCalenderSetting.setTitleSingleLine();
        mCalenderSetting.setTitleMarginRight(WwUtil.dip2px(60));
        mCalenderSetting.setAccessoryChecked(CalendarUtils.IsSaveCalendarEnabled(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch first, then saves whatever it now reports. Reversing the two
                // lines would store the old state.
                mCalenderSetting.setChecked(!mCalenderSetting.isChecked());
                CalendarUtils.setIsSaveCalendarEnabled(mCalenderSetting.isChecked());
            }
        });
        mCalenderScheduleSetting = (CommonItemView)mRootView.findViewById(R.id.mail_schedule_calender);
		// The row is only made visible when EnterpriseAppBaseHelper.isAppShow returns true for
		// this id.
		if(EnterpriseAppBaseHelper.isAppShow(10049)){
			mCalenderScheduleSetting.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Routes row taps by view id. The blacklist and folder rows push their own fragments into
     * fragment_container. The image, retention and update rows share MailSettingInfoDetailFragment
     * with types 1, 2 and 0, and register this fragment so commonCallback can refresh the labels.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.black_list:
                MailSettingBlackListFragment mailSettingBlackListFragment = new MailSettingBlackListFragment();
                mailSettingBlackListFragment.setFragmentContainer(R.id.fragment_container);
                addFragment(mailSettingBlackListFragment, R.id.fragment_container);
                break;
            case R.id.mail_box:
                MailBoxSettingFragment mailBoxSettingFragment = new MailBoxSettingFragment();
                mailBoxSettingFragment.setFragmentContainer(R.id.fragment_container);
               addFragment(mailBoxSettingFragment, R.id.fragment_container);
                break;
            case R.id.mail_img:
                MailSettingInfoDetailFragment mailSettingInfoDetailFragment = new MailSettingInfoDetailFragment();
                mailSettingInfoDetailFragment.setFragmentContainer(R.id.fragment_container);
                mailSettingInfoDetailFragment.setType(1);
                mailSettingInfoDetailFragment.addCallback(this);
                addFragment(mailSettingInfoDetailFragment, R.id.fragment_container);
                break;
            case R.id.mail_keep:
                MailSettingInfoDetailFragment mailSettingInfoDetailFragment1 = new MailSettingInfoDetailFragment();
                mailSettingInfoDetailFragment1.setFragmentContainer(R.id.fragment_container);
                mailSettingInfoDetailFragment1.setType(2);
                mailSettingInfoDetailFragment1.addCallback(this);
                addFragment(mailSettingInfoDetailFragment1, R.id.fragment_container);
                break;
            case R.id.mail_update:
                MailSettingInfoDetailFragment mailSettingInfoDetailFragment2 = new MailSettingInfoDetailFragment();
                mailSettingInfoDetailFragment2.setFragmentContainer(R.id.fragment_container);
                mailSettingInfoDetailFragment2.setType(0);
                mailSettingInfoDetailFragment2.addCallback(this);
                addFragment(mailSettingInfoDetailFragment2, R.id.fragment_container);
                break;
            // Request code 1 is the value that onActivityResult checks to reload the rows after
            // the server configuration returns OK.
            case R.id.mail_server:
                Intent intent = MailConfigActivity.obtainIntent(getActivity());
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.ml_change:
                showUnBindDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Shows a list dialog titled with the login email. Item id 0 starts a mail change and item id
     * 1 starts an unbind; any other id is ignored.
     */
    private void showUnBindDialog(){
    	 String email = AccountHelper.getLoginUserInfo(null).mEmail;
         List<DialogListData> listDatas = new ArrayList<>();
         listDatas.add(new DialogListData(WwUtil.getString(R.string.change_mail_bind), 0));
         listDatas.add(new DialogListData(WwUtil.getString(R.string.change_mail_unbind), 1));
         DialogUtil.showListDialog(getContext(), email, listDatas, new CustomListDialog.IListDialogItemClickLisener() {
             @Override
             public void onListItemClick(DialogListData data) {
                 switch (data.mItemId) {
                     case 0:
                         onChangeMail();
                         break;
                     case 1:
                         onUnbindMail();
                         break;
                     default:
                         break;
                 }
             }
         });
    }
    /**
     * Asks for confirmation first. Only the positive button starts the unbind; cancelling or
     * dismissing does nothing.
     */
    private void onUnbindMail() {
        DialogInterface.OnClickListener iMfDouButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Progress display and the unbind request are posted to the main thread from
                    // the dialog listener.
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(WwUtil.getString(R.string.mail_info_unbond_progress));
                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SetEmailUnBind(AccountHelper.getLoginUserInfo(null).mEmail, new ISuccessCallback() {
                                @Override
                                public void onResult(int errorCode) {
                                    // Progress is dismissed on every result. A nonzero errorCode
                                    // stops here, so the profile reset, conversation cleanup and
                                    // navigation only happen on success.
                                    dissmissProgress();
                                    if (errorCode != 0) {
                                        return;
                                    } else {
                                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().ResetMailProfileUnBind();
                                    }
                                    // Looks up a cached conversation by a fixed key pair. If it
                                    // exists and has info, it is marked read and hidden; the hide
                                    // result is not used.
                                    Conversation conversa = ConversationEngine.getConversationService().GetCacheConversationByKey(3, 10004L);
                                    if (conversa != null && conversa.getInfo() != null){
                                        ConversationEngine.getConversationService().MarkReaded(conversa);
                                        ConversationEngine.getConversationService().HideConversation(conversa, new IHideConversationCallback() {
                                            @Override
                                            public void onResult(int i, Conversation conversation) {

                                            }
                                        });
                                    }
                                    // 判断是否被管理员添加默认邮箱了
                                    if (!TextUtils.isEmpty(Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetCorpDefaultMail())) {
                                        // The route after unbinding depends on whether a corporate
                                        // default mail address is set: non-empty opens
                                        // MailVerifyActivity, empty opens MailNotSupportActivity.
                                        MailVerifyActivity.start(getActivity(), 5, 2);
                                    } else {
                                        MailNotSupportActivity.start(getActivity(), 2);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
        DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.mail_info_unbond_bt),
                WwUtil.getString(R.string.mail_info_unbond_tip),
                WwUtil.getString(R.string.mail_info_unbond_bt2),
                WwUtil.getString(R.string.common_cancel), iMfDouButton);
    }
    /**
     * Opens the rebind flow unless EnterpriseUtils says to interrupt it, in which case it only
     * logs. The first argument passed to MailVerifyActivity depends on whether a corporate default
     * mail address is set.
     */
    private void onChangeMail() {
        if (EnterpriseUtils.shouldInterruptMailModify(getActivity())) {
            WwLog.i(TAG, "onChangeMail shouldInterruptMailModify true");
            return;
        }
        if (!TextUtils.isEmpty(Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetCorpDefaultMail())) {
            MailVerifyActivity.start(getActivity(), 5, 1);
        } else {
            MailVerifyActivity.start(getActivity(), 2, 1);
        }
    }

    /**
     * Only the back button is handled; other top bar buttons are ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        switch (buttonID){
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
            default:
                break;
        }
    }

    /**
     * Every requestId falls to the default branch, so any callback from a registered detail
     * fragment reloads the row labels through upData.
     */
    @Override
    public void commonCallback(int requestId, int argu1, int errCode, String errString, Object data) {
        WwLog.d(TAG, "commonCallback", requestId);
        switch (requestId){
            default:
                upData();
                break;
        }
    }

    /**
     * Request 1 (server configuration) refreshes both upData and the account info only on
     * RESULT_OK; other results leave the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            upData();
            initMailAccountInfo();
        }
        // For request 2, OK refreshes the rows. Any other result leaves this screen: the app
        // returns to WwMainActivity when sBackToMainAfterUnbind is set, and otherwise to the main
        // or enterprise app activity depending on the workbench tab setting. The target is brought
        // forward with CLEAR_TOP before this screen finishes.
        if (requestCode == 2){
            if (resultCode == Activity.RESULT_OK){
                upData();
                initMailAccountInfo();
            }else {
                if (MailAppUtil.sBackToMainAfterUnbind) {
                    Intent in = new Intent(getActivity(), WwMainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else {
                    Intent in = new Intent(getActivity(), SettingEngine.getInstance().isShowWorkbencgTab() ? WwMainActivity.class : EnterpriseAppActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
                finish();
            }
        }
    }

    /**
     * Resolves the mail service through the current profile on every call, so it follows a profile
     * switch and stores nothing in a field.
     */
    private MailService getMailService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }
}
