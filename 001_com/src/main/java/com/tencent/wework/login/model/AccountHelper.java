/*
 * Bridges login-state changes and native push notifications into the app's SaaS event bus.
 * notifyAccountMsg is the entry point. For code 1 it runs initAppAccount, which builds the shared
 * static observer, registers it for a fixed set of notification types and starts conversation and
 * profile sync. The code is then dispatched as "wework.login.event". The observer and its listener
 * are static, so initNoficationObserver must run before updateNotificationObserver, which does
 * nothing while either is null. Incoming types 16, 2, 124 and 127 go to kick-out, new-message,
 * WeChat authorization and spam-ban handling; every other registered type falls through to the
 * default branch and is ignored.
 */
package com.tencent.wework.login.model;

import android.content.Context;

import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.PvMergeService;
import com.tencent.wework.foundation.notification.INotificationObserver;
import com.tencent.wework.foundation.notification.NotificationInfo;
import com.tencent.wework.foundation.notification.WeworkNotificationListener;
import com.tencent.wework.launch.ActivityLifecycle;
import com.tencent.wework.login.R;
import com.tencent.wework.login.api.IAccount;
import com.tencent.weworklocal.common.utils.MeetingUtils;
import com.tencent.weworklocal.msg.api.IConversation;

public class AccountHelper {
    private static final String Tag = "SaasAccountHelp";

    /**
     * Single observer passed to every addObserver and removeObserver call in this class; it is
     * created once and never reset here.
     */
    private static INotificationObserver     mAccountNotiObser;
    /**
     * Listener the observer is attached to; initNoficationObserver creates it only when it is
     * absent, and updateNotificationObserver reuses it.
     */
    private static WeworkNotificationListener mAccountNoti;

    /**
     * Shorthand with no error text; it ends in the four-argument overload.
     */
    public static void notifyAccountMsg(int msg, int resId){
        notifyAccountMsg(msg, resId, null);
    }
    /**
     * Passes a boxed Boolean true as the extra object, so listeners reached through this overload
     * always get a non-null obj.
     */
    public static void notifyAccountMsg(final int msg, final int resId, final String errMsg){
        notifyAccountMsg(msg, resId, errMsg, true);
    }

    /**
     * Logs the code and then branches on it. Code 1 records the start time, initialises observers
     * and services, and marks the app as entering the foreground before dispatching. Codes 2 and 3
     * return after logging and reach no listener. Any other code is dispatched as it is, with
     * resId, a fixed -1, errMsg and obj.
     */
    public static void notifyAccountMsg(final int msg, final int resId, final String errMsg, final Object obj){
        WwLog.i(Tag, "notifyAccountMsg msg: ", msg, " vid: ", AccountUtil.getVid(), " errMsg: ", errMsg);
        if (msg == 1) {
            // Stamped before any setup work, so the recorded start precedes initAppAccount and the
            // foreground notice.
            WwConfig.CLICK_LOGIN_LOADDATA_STARTTIME = System.currentTimeMillis();
            initAppAccount();
            ActivityLifecycle.notifyEnterForground(true);
        } else if (msg == 3 || msg == 2) {
            return;
        }
        WwUtil.getEventCenter().dispatchSaasEvent("wework.login.event", msg, resId, -1, errMsg, obj);
    }

    /**
     * initNoficationObserver runs first because updateNotificationObserver returns early while the
     * observer or the listener is null.
     */
    public static void initAppAccount(){
        WwLog.log(4, Tag, "initAppAccount");
        initNoficationObserver();
        PvMergeService.getInstance().updateObserver();

        // 初始化微信视频服务
        initWxVoip();
        updateNotificationObserver(true);
        // Conversation list and profile settings are refreshed after registration, so
        // notifications that arrive during the sync reach the observer.
        IConversation.get().initSaasConversationList();
        syncProfileFromSaas();
    }
    private static void initWxVoip(){
        // 使用微信视频代理类进行初始化
        WwUtil.IWWUTIL_DELEGATE.initWxVoipEngine();
    }
    /**
     * Assumes a current profile exists, since each call in the chain is dereferenced without a
     * null check.
     */
    public static void syncProfileFromSaas(){
        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UpdateFromServer();
    }

    /**
     * A second call returns at once. The listener gets its first four types here; the larger set
     * is added by updateNotificationObserver.
     */
    public static void initNoficationObserver() {
        if (mAccountNotiObser != null) {
            return;
        }
        mAccountNotiObser = new INotificationObserver() {
            @Override
            public void onObserve(int type, NotificationInfo info) {
                WwLog.i(Tag, "PushService onObserve type: ", type,
                        info==null?"":info.getDetail(), info==null?"":info.getDetail2());
                String errMsg = null;
                switch (type) {
                    case 16: {
                        Integer resId = R.string.login_relogin_kikout_other_device;
                        // Server text is used only when getDetail is a String; otherwise errMsg
                        // stays null. notifyAccountMsg then logs code 3 and stops.
                        errMsg = info == null ? null : (info.getDetail() instanceof  String ? (String) info.getDetail() : null);
                        AccountHelper.notifyAccountMsg(3, resId, errMsg);
                    }
                    break;
                    case 2:
                        // Meeting messages flagged by MeetingUtils are dropped here and never
                        // forwarded.
                        if (MeetingUtils.INSTANCE.needFilterMeetingMessage(info)) {
                            return;
                        }
                        notifyNewMsg(info);
                        break;
                    case 124: {
                        IAccount.get().checkWechatAuthorization();
                    }
                    break;
                    case 127:
                    {
                        String tips = null;
                        // A non-empty String detail is used as the tip. A null info, a non-String
                        // detail or an empty string falls back to the local spam-ban text.
                        if (info != null && info.getDetail() instanceof String) {
                            tips = (String) info.getDetail();
                        }
                        Log.d(Tag, "onObserve", "NOTIFICATION_REQUEST_FAIL_FOR_ANTI_SPAM_BAN", tips);
                        if (StringUtil.isNullOrEmpty(tips)) {
                            tips = WwUtil.getString(R.string.account_spam_ban_tips);
                        }
                        IAccount.get().isBeenSpamBlock(tips);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        if (mAccountNoti == null) {
            mAccountNoti = new WeworkNotificationListener();
            mAccountNoti.addObserver(47, mAccountNotiObser);
            mAccountNoti.addObserver(45, mAccountNotiObser);
            mAccountNoti.addObserver(71, mAccountNotiObser);
            mAccountNoti.addObserver(101, mAccountNotiObser);
        }
    }

    /**
     * Wraps the native info in the local NotificationInfo type and dispatches it as
     * "wework.msg.event" code 1. An exception from the conversion or the dispatch is logged and
     * does not propagate into the observer callback.
     */
    private static void notifyNewMsg(NotificationInfo info) {
        try {
            if (info == null) {
                Log.w(Tag, "PushService notifyNewMsg info is null");
                return;
            }
            Log.d(Tag, "PushService notifyNewMsg has info");
            com.tencent.weworklocal.foundation.notification.NotificationInfo localNotificationInfo =
                    new com.tencent.weworklocal.foundation.notification.NotificationInfo(info);
            WwUtil.getEventCenter().dispatchSaasEvent("wework.msg.event", 1,
                    0, 0, localNotificationInfo);
        } catch (Exception e) {
            Log.w(Tag, "PushService notifyNewMsg: ", e);
        }
    }
    /**
     * Both branches list the same types, so a type added to one must also go in the other;
     * otherwise removal would leave it attached. Type 101 is also registered in
     * initNoficationObserver.
     */
    private static void updateNotificationObserver(boolean add) {
        if (mAccountNoti == null || mAccountNotiObser == null) { return; }
        if (add) {
            mAccountNoti.addObserver(16, mAccountNotiObser);
            mAccountNoti.addObserver(17, mAccountNotiObser);
            mAccountNoti.addObserver(2, mAccountNotiObser);
            mAccountNoti.addObserver(8, mAccountNotiObser);
            mAccountNoti.addObserver(6, mAccountNotiObser);
            mAccountNoti.addObserver(7, mAccountNotiObser);
            mAccountNoti.addObserver(9, mAccountNotiObser);
            mAccountNoti.addObserver(31, mAccountNotiObser);
            mAccountNoti.addObserver(24, mAccountNotiObser);
            mAccountNoti.addObserver(33, mAccountNotiObser);
            mAccountNoti.addObserver(36, mAccountNotiObser);
            mAccountNoti.addObserver(37, mAccountNotiObser);
            mAccountNoti.addObserver(43, mAccountNotiObser);
            mAccountNoti.addObserver(44, mAccountNotiObser);
            mAccountNoti.addObserver(128, mAccountNotiObser);
            mAccountNoti.addObserver(49, mAccountNotiObser);
            mAccountNoti.addObserver(50, mAccountNotiObser);
            mAccountNoti.addObserver(52, mAccountNotiObser);
            mAccountNoti.addObserver(53, mAccountNotiObser);
            mAccountNoti.addObserver(55, mAccountNotiObser);
            mAccountNoti.addObserver(57, mAccountNotiObser);
            mAccountNoti.addObserver(60, mAccountNotiObser);
            mAccountNoti.addObserver(63, mAccountNotiObser);
            mAccountNoti.addObserver(68, mAccountNotiObser);
            mAccountNoti.addObserver(66, mAccountNotiObser);
            mAccountNoti.addObserver(73, mAccountNotiObser);
            mAccountNoti.addObserver(75, mAccountNotiObser);
            mAccountNoti.addObserver(77, mAccountNotiObser);
            mAccountNoti.addObserver(78, mAccountNotiObser);
            mAccountNoti.addObserver(84, mAccountNotiObser);
            mAccountNoti.addObserver(85, mAccountNotiObser);
            mAccountNoti.addObserver(86, mAccountNotiObser);
            mAccountNoti.addObserver(90, mAccountNotiObser);
            mAccountNoti.addObserver(93, mAccountNotiObser);
            mAccountNoti.addObserver(101, mAccountNotiObser);
            mAccountNoti.addObserver(106, mAccountNotiObser);
            mAccountNoti.addObserver(112, mAccountNotiObser);
            mAccountNoti.addObserver(117, mAccountNotiObser);
            mAccountNoti.addObserver(120, mAccountNotiObser);
            mAccountNoti.addObserver(124, mAccountNotiObser);
            mAccountNoti.addObserver(127, mAccountNotiObser);

        } else {
            mAccountNoti.removeObserver(16, mAccountNotiObser);
            mAccountNoti.removeObserver(17, mAccountNotiObser);
            mAccountNoti.removeObserver(2, mAccountNotiObser);
            mAccountNoti.removeObserver(8, mAccountNotiObser);
            mAccountNoti.removeObserver(6, mAccountNotiObser);
            mAccountNoti.removeObserver(7, mAccountNotiObser);
            mAccountNoti.removeObserver(9, mAccountNotiObser);
            mAccountNoti.removeObserver(31, mAccountNotiObser);
            mAccountNoti.removeObserver(24, mAccountNotiObser);
            mAccountNoti.removeObserver(33, mAccountNotiObser);
            mAccountNoti.removeObserver(36, mAccountNotiObser);
            mAccountNoti.removeObserver(37, mAccountNotiObser);
            mAccountNoti.removeObserver(43, mAccountNotiObser);
            mAccountNoti.removeObserver(44, mAccountNotiObser);
            mAccountNoti.removeObserver(128, mAccountNotiObser);
            mAccountNoti.removeObserver(49, mAccountNotiObser);
            mAccountNoti.removeObserver(50, mAccountNotiObser);
            mAccountNoti.removeObserver(52, mAccountNotiObser);
            mAccountNoti.removeObserver(53, mAccountNotiObser);
            mAccountNoti.removeObserver(55, mAccountNotiObser);
            mAccountNoti.removeObserver(57, mAccountNotiObser);
            mAccountNoti.removeObserver(60, mAccountNotiObser);
            mAccountNoti.removeObserver(63, mAccountNotiObser);
            mAccountNoti.removeObserver(68, mAccountNotiObser);
            mAccountNoti.removeObserver(66, mAccountNotiObser);
            mAccountNoti.removeObserver(73, mAccountNotiObser);
            mAccountNoti.removeObserver(75, mAccountNotiObser);
            mAccountNoti.removeObserver(77, mAccountNotiObser);
            mAccountNoti.removeObserver(78, mAccountNotiObser);
            mAccountNoti.removeObserver(84, mAccountNotiObser);
            mAccountNoti.removeObserver(85, mAccountNotiObser);
            mAccountNoti.removeObserver(86, mAccountNotiObser);
            mAccountNoti.removeObserver(90, mAccountNotiObser);
            mAccountNoti.removeObserver(93, mAccountNotiObser);
            mAccountNoti.removeObserver(101, mAccountNotiObser);
            mAccountNoti.removeObserver(106, mAccountNotiObser);
            mAccountNoti.removeObserver(112, mAccountNotiObser);
            mAccountNoti.removeObserver(117, mAccountNotiObser);
            mAccountNoti.removeObserver(120, mAccountNotiObser);
            mAccountNoti.removeObserver(124, mAccountNotiObser);
            mAccountNoti.removeObserver(127, mAccountNotiObser);
        }
    }

    /**
     * begin to Logout action in the app
     * @param context
     */
    public static void doLogout(Context context){

        // With multiple profiles enabled, logout is requested only when IAccount reports that the
        // current profile is logged in. Otherwise it is requested unconditionally.
        if(WwConfig.IS_OPEN_MULTI_PROFILE){
            IAccount account = MK.service(IAccount.class);
            if (account.isCurrentProfileLogin()) {
                Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetLoginService()
                        .Logout(false, null);
            }
        }
        else {
            Application.getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getServiceManager()
                    .GetLoginService()
                    .Logout(false, null);
        }
    }


}
