/*
 * Central static hub that turns app-wide events into UI actions on whatever activity is on top. A
 * static initializer registers one GlobalTPFEventListener with the event center. Events that
 * arrive off the main thread are re-dispatched there, then routed by topic and message code to
 * relogin, forced logout, corp dismissal, third-party verification, upgrade, revoke and red point
 * handling. A static map from weakly held activities to message IDs lets a revoked message reach
 * the pages bound to it. Package-level helpers run launch checks (reminders, time zone,
 * Notify_Type dialogs, login redirection), and one shared CheckOverlapTask, switched by enable and
 * disable, opens a safety tips page when the app seems to leave the foreground for no known
 * reason.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.common.web.jsapi.devKit.JsExtFuncRegister;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.controller.LoginConfigGestureActivity;
import com.tencent.wework.login.controller.LoginSuperFingerPrintActivity;
import com.tencent.wework.login.controller.LoginThirdPartAuthActivity;
import com.tencent.wework.login.controller.LoginThirdPartAuthStep2Activity;
import com.tencent.wework.login.controller.LoginVerifyGestureActivity;
import com.tencent.wework.login.controller.LoginWxAuthActivity;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.RevokeMessageItem;
import com.tencent.wework.permission.ShadowActivity;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.model.RemindUiItem;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 全局产生或处理的事件
 * tip: 主要是给UI层Activity或Fragment处理
 */
public class WwGlobalEvent {

    private static final String TAG = "WwGlobalEvent";

    // 注: 这里使用WeakReference可以避免当页面finish后, 自己却忘记了删除Map中对应的条目;
    private static HashMap<WeakReference<Activity>, IMessageItemDefine.MessageID> sRelativeMessage = new HashMap<>();

    /**
     * Created before the static block below in textual order, so it already exists when
     * registration runs.
     */
    private static GlobalTPFEventListener sGlobalTPFEventListener = new GlobalTPFEventListener();

    static {
        // A listed topic with no matching branch in onTPFEvent is only logged there.
        WwUtil.getEventCenter().registerEventListener(sGlobalTPFEventListener, new String[] {
                "wework.login.event",
                "topic_system_key_event",
                "tab_config_change_event",
                "topic_message_list_message_revoke",
                "wework.msg.yunying",
                "topic_refresh_red_point"
        });
    }

    /******************** 消息撤回会使用到此逻辑Start ********************/

    /**
     * 设置与Activity相关的messageId, 作用: 在收到此消息撤回时, 会根据messageId找到绑定的Activity
     *
     * @param activity
     * @param messageId
     * @param messageSubId
     */
    public static void setRelativeMessageID(Activity activity, long messageId, int messageSubId) {
        // IDs below 1, such as 0 or negative values, count as no message and bind nothing.
        if (messageId < 1) {
            return;
        }

        // A fresh WeakReference on each call means a repeated call for the same activity adds
        // another entry instead of replacing the old one.
        sRelativeMessage.put(new WeakReference<>(activity), new IMessageItemDefine.MessageID(messageId, messageSubId));
    }

    /**
     * 移除Activity绑定的相关messageId, 作用: 当在销毁Activity之前需要调用此方法
     *
     * @param activity
     */
    public static void clearReleativeMessageID(Activity activity) {
        // Removes through the iterator so the map can change while it is walked without a
        // ConcurrentModificationException; every entry for this activity goes, duplicates
        // included.
        Iterator<?> it = sRelativeMessage.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<WeakReference<Activity>, IMessageItemDefine.MessageID> entry = (HashMap.Entry<WeakReference<Activity>, IMessageItemDefine.MessageID>) it
                    .next();
            WeakReference<Activity> k = entry.getKey();
            // Identity comparison; passing null would match, and so remove, entries whose
            // activities have already been collected.
            if (k.get() == activity) {
                it.remove();
            }
        }
    }

    /**
     * 遍历处理所有与此消息相关联的Activity
     *
     * @param revokeMessageItem
     */
    private static void handleReleativeMessageID(RevokeMessageItem revokeMessageItem) {
        // Calls doWhenMessageRevoked on each live SuperActivity whose stored ID equals the revoked
        // item's ID, and drops that binding so one revoke is handled once per page.
        Iterator<WeakReference<Activity>> it = sRelativeMessage.keySet().iterator();

        while (it.hasNext()) {
            WeakReference<Activity> ref = it.next();

            // Cleared references are skipped but left in the map.
            if (ref.get() == null) {
                continue;
            }

            Activity activity = ref.get();

            if (!(activity instanceof SuperActivity)) {
                continue;
            }

            IMessageItemDefine.MessageID messageID = sRelativeMessage.get(ref);

            // A MessageID is built from the revoked item's id and sub-id and compared with the
            // stored one through equals.
            if (IMessageItemDefine.MessageID.getTemp(revokeMessageItem.getMessageId(),
                    revokeMessageItem.getMessageSubId())
                    .equals(
                            messageID)) {
                SuperActivity superActivity = (SuperActivity) ref.get();

                WwLog.d(TAG, "handleReleativeMessageID", messageID, "ref", superActivity);

                // Reads the reference again; the null check covers the referent being cleared
                // since the earlier get.
                if (superActivity != null) {
                    superActivity.doWhenMessageRevoked(revokeMessageItem.getSenderId());
                }

                // Iterator removal keeps the walk valid while the handled binding is dropped.
                it.remove();
            }
        }
    }

    /******************** 消息撤回会使用到此逻辑End ********************/

    /**
     * 弹框提示并退出到登录界面
     * @param stringId
     * @param message
     */
    public static void showForceDisableDialog(final Activity activity, int stringId, String message) {
        // Any open dialog is dismissed first; the toast shows the server text, or the string
        // resource when that text is null or empty.
        DialogUtil.dismiss();
        ToastUtil.showLongToastAtMainThread(StringUtil.isNullOrEmpty(message) ? WwUtil.getString(stringId) : message);

        // Logout runs even when activity is null; only the jump to the login page needs an
        // activity.
        EnterpriseService.getInstance().logoutCurrentProfile();

        if (activity != null) {
            WeworkUtil.startLoginActivity(activity, true);
        }
    }

    /**
     * 显示第三方认证页面
     */
    public static void showThirdPartAuthActivity(Activity activity, boolean isNeedAckOffLog) {
        // Returns early when a verification or web page is already open, so repeated triggers
        // don't stack copies of the auth flow.
        if (isShowThirdPartAuthBanActivity() == true) {
            return;
        }

        boolean hasVerify = AccountEngine.getVerifyInfo() != null;
        WwLog.d(TAG, "showThirdPartAuthActivity", "has verify", hasVerify);
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.EncryptAuthStart, 1);
        // The intent is built with the application context but started from the given activity;
        // the verify info may be null, which is only logged above.
        WwUtil.startActivitySafely(activity,
                LoginThirdPartAuthActivity.obtainIntent(WwUtil.APPLICATION_CONTEXT, AccountEngine.getVerifyInfo(), isNeedAckOffLog)
        );
    }

    private static boolean isShowThirdPartAuthBanActivity() {
        // True when any of three activities is present in WwActivityManager; checked in order,
        // logging the first match.
        if (WwActivityManager.getInstance().existActivity(LoginThirdPartAuthActivity.class)) {
            WwLog.d(TAG, "showThirdPartAuthActivity", "in LoginThirdPartAuthActivity");
            return true;
        }

        if (WwActivityManager.getInstance().existActivity(LoginThirdPartAuthStep2Activity.class)) {
            WwLog.d(TAG, "showThirdPartAuthActivity", "in LoginThirdPartAuthStep2Activity");
            return true;
        }

        if (WwActivityManager.getInstance().existActivity(CommonWebViewActivity.class)) {
            WwLog.d(TAG, "showThirdPartAuthActivity", "in CommonWebViewActivity");
            return true;
        }

        return false;
    }

    public static void checkToShowThirdPartAuth() {
        // Shows the page only when MessageEncryptUtil asks for verification and a top activity
        // exists, always passing true for isNeedAckOffLog.
        if (MessageEncryptUtil.shouldShowVerifyPage() == true) {
            Activity activity = WwActivityManager.getInstance().getTopActivity();
            if (activity != null) {
                Log.d(TAG, "gytest show thirdpart UI begin");
                showThirdPartAuthActivity(activity, true);
            }
        }
    }

    private static boolean isCurrentEnterpriseAdmin() {
        // No profile means not admin; otherwise only a corp id of exactly 3 counts.
        if (AccountHelper.isProfileExist() == false) {
            return false;
        }

        if (Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().id == 3) {
            return true;
        }

        return false;
    }

    public static void handleWxExpired(final Activity activity) {
        // Already on LoginWxAuthActivity, so there is nothing to redirect.
        if (activity instanceof LoginWxAuthActivity) {
            return;
        }

        WwLog.d(TAG, "handleWxExprire():", AccountHelper.isGrandLogin());

        // Order: log out the profile, open the login page, then show the invalid-login toast
        // through the main-thread helper.
        EnterpriseService.getInstance().logoutCurrentProfile();

        WeworkUtil.startLoginActivity(activity, true);
        ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_relogin_wx_invalid));
    }

    public static void checkCaLogin(Activity activity) {
        // Reaching any of these three pages clears isStartingCaLogin, so hasCaLogined can return
        // true again on a later check.
        if (activity instanceof LoginSuperFingerPrintActivity
                || activity instanceof LoginConfigGestureActivity
                || activity instanceof LoginVerifyGestureActivity) {
            isStartingCaLogin = false;
        }
    }

    public static boolean needSkipLoginCheck(Activity activity) {
        // These two activities bypass checkAndShowLogin entirely, which then returns false for
        // them.
        if (activity instanceof ShadowActivity) {
            return true;
        }
        if (activity instanceof WXEntryActivity) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the shared CheckOverlapTask; its disable explains how duration is used.
     */
    public static void disableCheckOverlap(long duration) {
        sCheckOverlapTask.disable(duration);
    }

    public static void enableCheckOverlap() {
        sCheckOverlapTask.enable();
    }

    /**
     * One shared instance so a later code 21 can cancel the pending run; it checks authorization
     * against whatever activity is on top when it fires.
     */
    private static Runnable checkWechatAuthorizationRunnable = new Runnable() {
        @Override
        public void run() {
            IAccount.get().checkWechatAuthorization(WwUtil.getTopActivity(), true);
        }
    };

    static class GlobalTPFEventListener implements ITPFEventListener {
        private GlobalTPFEventListener() {
        }

        @Override
        public void onTPFEvent(final String topic, final int msgCode, final int arg1, final int arg2, final Object obj) {
            WwLog.log(Log.DEBUG, TAG, "onTPFEvent, " + topic + ", " + msgCode + ", " + arg1 + ", " + arg2 + ", " + obj);

            // Compares loopers to detect the main thread, which the UI work below needs.
            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
            if (!isMainThread) {
                // Off the main thread the same event is dispatched again on the main thread and
                // this call returns, so the branches below only run on the main thread.
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WwUtil.getEventCenter().dispatchEvent(topic, msgCode, arg1, arg2, obj);
                    }
                });
                return;
            }

            // For codes 3, 7 and 19, arg1 carries a fallback string resource id and obj an
            // optional server message.
            if ("wework.login.event".equals(topic)) {
                if (3 == msgCode) {
                    showReloginDialog(arg1, (String) obj);
                } else if (7 == msgCode) {
                    Activity activity = WwActivityManager.getInstance().getTopActivity();
                    if (activity != null) {
                        WwGlobalEvent.showForceDisableDialog(activity, arg1, (String) obj);
                    }
                } else if (8 == msgCode ||
                        10 == msgCode ||
                        9 == msgCode) {
                    // Codes 8, 9 and 10 share one handler; the same three values are the
                    // Notify_Type cases in checkNeedShowDialog.
                    doWhenCurrentCorpDismissed(msgCode);
                } else if (17 == msgCode) {
                    Activity activity = WwActivityManager.getInstance().getTopActivity();
                    if (activity != null) {
                        Log.d(TAG, "gytest show thirdpart UI begin");
                        // Code 17 always shows the auth page with isNeedAckOffLog true; code 18
                        // below shows it only when shouldShowVerifyPage agrees, and passes false.
                        showThirdPartAuthActivity(activity, true);
                    }

                } else if (18 == msgCode) {
                    Activity activity = WwActivityManager.getInstance().getTopActivity();
                    if (activity != null) {
                        //判断下是否符合条件
                        if (MessageEncryptUtil.shouldShowVerifyPage()) {
                            Log.d(TAG, "gytest show thirdpart UI begin");
                            showThirdPartAuthActivity(activity, false);
                        }
                    }
                } else if (19 == msgCode) {
                    showClientTooLowDialog(arg1, (String) obj);
                } else if (21 == msgCode) {
                    // Debounce: cancel any pending check and schedule it 600 ms out, so a burst of
                    // code 21 events yields one check 600 ms after the last.
                    ThreadUtils.removeRunOnMainThread(checkWechatAuthorizationRunnable);
                    ThreadUtils.runOnMainThread(checkWechatAuthorizationRunnable, 600);
                }
            } else if (TextUtils.equals(topic, "topic_message_list_message_revoke")) {
                if (msgCode == 104) {
                    // Code 104 carries the revoked item in obj; any other payload type is ignored.
                    if (!(obj instanceof RevokeMessageItem)) {
                        return;
                    }

                    handleReleativeMessageID((RevokeMessageItem) obj);
                }
            } else if (topic.equals("wework.msg.yunying")) {
                if (msgCode == 3) {
                    Activity activity = WwActivityManager.getInstance().getTopActivity();
                    if (activity != null && activity instanceof SuperActivity) {
                        ((SuperActivity) activity).refreshRedPoint();
                    }
                }
            } else if ("tab_config_change_event".equals(topic)) {

            } else if ("left_available_store_event".equals(topic)) {
                // Shows a one-button informational dialog on the top page, if there is one.
                Activity activity = WwActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.available_store_body),
                            WwUtil.getString(R.string.available_store_ok), null);
                }
            } else if ("topic_refresh_red_point".equals(topic)) {
                // Refreshes red points on each top SuperFragment first, then on the top
                // SuperActivity; other fragment and activity types are skipped.
                List<Fragment> fragments = WwActivityManager.getInstance().getTopFragments();
                if (fragments.size() > 0) {
                    for (Fragment f : fragments) {
                        if (f instanceof SuperFragment) {
                            ((SuperFragment) f).refreshRedPoint();
                        }
                    }
                }

                Activity superActivity = WwActivityManager.getInstance().getTopActivity();
                if (superActivity instanceof SuperActivity) {
                    ((SuperActivity) superActivity).refreshRedPoint();
                }
            }
        }


        //还需点击确定按钮才能退出
        private void showReloginDialog(int defaultStringId, String message) {
            // Skips when no page is on top or LoginWxAuthActivity is on top.
            final Activity activity = WwActivityManager.getInstance().getTopActivity();
            if (activity == null || activity instanceof LoginWxAuthActivity) {
                return;
            }

            // Title is the server message or the resource fallback; only the OK button is passed.
            CustomDialog dialog = DialogUtil.showCommonDialog(activity,
                    StringUtil.isNullOrEmpty(message) ? WwUtil.getString(defaultStringId) : message,
                    null,
                    WwUtil.getString(R.string.common_ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Only the positive button logs out; with grand login it goes
                                    // to the enterprise view, otherwise to the login page.
                                    EnterpriseService.getInstance().logoutCurrentProfile();

                                    WwLog.d(TAG, "showReloginDialog()->onclick()", AccountHelper.isGrandLogin());
                                    if (AccountHelper.isGrandLogin()) {
                                        EnterpriseService.jumpToEnterpriseView(activity, false);
                                    } else {
                                        WeworkUtil.startLoginActivity(activity, true);
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                default:
                                    break;
                            }
                        }
                    });
            // Neither back nor an outside tap closes it, so OK is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        private void showClientTooLowDialog(int defaultStringId, String message) {
            WwLog.d(TAG, "receive client too low notification");

            Activity activity = WwActivityManager.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }

            WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
            // With a minimum-version check in the domain info the upgrade flow takes over;
            // otherwise it falls back to the relogin dialog with the same fallback string and
            // message.
            if (domainsInfo != null && domainsInfo.minPermitVerCheck != null) {
                UpgradeManager.handleClientVerLow(activity);
            } else {
                showReloginDialog(defaultStringId, message);
            }
        }

        private void doWhenCurrentCorpDismissed(final int msgCode) {
            // Admins go to the enterprise view plainly; others also pass an empty string and the
            // dismissal code.
            boolean isAdmin = isCurrentEnterpriseAdmin();
            WwLog.d(TAG, "doWhenCurrentCorpDismissed()...", isAdmin, getClass().getName());
            // Any open dialog is closed before navigating.
            DialogUtil.dismiss();
            Activity activity = WwActivityManager.getInstance().getTopActivity();
            if (isAdmin) {
                if (activity != null) {
                    EnterpriseService.jumpToEnterpriseView(activity, false);
                }
            } else {
                if (activity != null) {
                    EnterpriseService.jumpToEnterpriseView(activity, false, "", msgCode);
                }
            }
        }
    }

    /**
     * 提醒事项弹框
     *
     */
    static void checkShowRemindAlertList() {
        // Nothing is fetched when the current profile is not logged in.
        if (!AccountHelper.isCurrentProfileLogin()) {
            return;
        }

        RemindDataManager.getInstance().getRemindAlertList(new RemindDataManager.IGetRemindAlertDataCallback() {
            @Override
            public void onGetRemindAlertListData(List<RemindUiItem> remindAlertData) {
                // The callback may deliver null or an empty list; a dialog appears only for a
                // non-empty list when reminders are enabled and a top page exists, and its
                // reference is handed back to RemindDataManager.
                if ((remindAlertData != null) && (remindAlertData.size() > 0)
                        && RemindDataManager.getInstance().isShowRemindAlert()) {
                    Activity topActivity = WwActivityManager.getInstance().getTopActivity();
                    if (topActivity != null) {
                        WwDialog remindDialog = DialogUtil.showRemindListDialog(topActivity, remindAlertData);
                        RemindDataManager.getInstance().updateRemindAlertRef(remindDialog);
                    }
                }
            }
        });
    }

    static void showSafeTips() {
        // Uses the application context so it works without a live activity.
        Toast.makeText(WwUtil.APPLICATION_CONTEXT, R.string.safe_tips, Toast.LENGTH_LONG).show();
    }

    /**
     * 系统时区与设置中保存的时区(秒)不一致时, 更新设置
     */
    static void checkTimeZone() {
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 gives the
        // seconds kept in settings, e.g. UTC+8 gives 28800000 / 1000 = 28800. Settings are written
        // only on a mismatch.
        TimeZone timeZone = TimeZone.getDefault();
        int oldTimeZone = SettingEngine.getSettingTimeZone();
        if (oldTimeZone != (timeZone.getRawOffset() / 1000)) {
            WwLog.d(TAG, "checkTimeZone():", oldTimeZone, timeZone.getRawOffset() / 1000);
            SettingEngine.setSettingTimeZone(timeZone.getRawOffset() / 1000);
        }
    }

    /**
     * 根据Intent中的Notify_Type弹出企业解散/禁用/删除提示
     */
    static boolean checkNeedShowDialog(final Activity activity) {
        // -1 is the default when the extra is absent and means no dialog.
        int notifyType = activity.getIntent().getIntExtra("Notify_Type", -1);
        if (notifyType == -1) {
            return false;
        }

        WwLog.d(TAG, "checkNeedShowDialog()", notifyType);
        int stringId = 0;
        // 8, 9 and 10 map to the dismissed, forbidden and deleted-user texts; any other value
        // leaves stringId at 0 and returns false.
        if (notifyType == 8) {
            stringId = R.string.enterprise_has_been_dismissed_msg;
        } else if (notifyType == 9) {
            stringId = R.string.login_relogin_admin_forbiden;
        } else if (notifyType == 10) {
            stringId = R.string.login_relogin_admin_deluse;
        }

        if (stringId > 0) {
            // The text is formatted with the current corp short name and shown only when a profile
            // exists; the method still returns true without one.
            if (AccountHelper.isProfileExist()) {
                DialogUtil.showCommonDialog(activity, null,
                        WwUtil.getString(stringId, new Object[] {EnterpriseManagerEngine.getCurrentCorpShortName()}),
                        WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }

            return true;
        }

        return false;
    }

    static void abortCheckOverlap() {
        // Cancels a queued overlap check on the background thread.
        Threads.removeCallbackInBackground(sCheckOverlapTask);
    }

    static void checkOverlap(Activity activity) {
    }

    /**
     * One shared instance run on the background thread; run decides whether the app left the
     * foreground for no known reason and, if so, opens WwSafeTipsActivity at most once per 2000
     * ms.
     */
    static class CheckOverlapTask implements Runnable {
        /**
         * Activity being watched, held weakly; each acquire replaces it.
         */
        private WeakReference<Activity> mOut;

        /**
         * Volatile because enable, disable and mEnableTask may write it from a thread other than
         * the one running the check.
         */
        private volatile boolean mDisabled;

        /**
         * elapsedRealtime of the last tips launch; starts at 0.
         */
        private long mLastShowTipsTime;

        private Runnable mEnableTask = new Runnable() {
            @Override
            public void run() {
                // Here this is the enable task itself: if another copy is still queued, a newer
                // disable scheduled it, so this earlier run leaves the flag set.
                if (!Threads.hasCallbackInBackground(this)) {
                    WwLog.log(Log.INFO, TAG, "enable checkOverlap after delay");
                    mDisabled = false;
                }
            }
        };

        private CheckOverlapTask() {
        }

        CheckOverlapTask acquire(Activity activity) {
            // Returns the same instance so the call can be chained.
            mOut = new WeakReference<>(activity);
            return this;
        }

        void enable() {
            WwLog.log(Log.INFO, TAG, "enable checkOverlap");
            mDisabled = false;
            // Also cancels any timed re-enable still pending.
            Threads.removeCallbackInBackground(mEnableTask);
        }

        // duration > 0 时, 到期后自动恢复检查
        void disable(long duration) {
            WwLog.log(Log.INFO, TAG, "disable checkOverlap for: " + duration + "ms");
            mDisabled = true;

            // A positive duration schedules a re-enable after that many ms, replacing an earlier
            // one; zero or negative cancels it, leaving checks off until enable is called.
            if (duration > 0) {
                Threads.replaceCallbackInBackground(mEnableTask, duration);
            } else {
                Threads.removeCallbackInBackground(mEnableTask);
            }
        }

        @Override
        public void run() {
            if (mDisabled) {
                WwLog.log(Log.WARN, TAG, "check overlap disabled!");
                return;
            }

            // A resumed SuperActivity on top means the app is still in the foreground, so no
            // warning.
            Activity top = WwActivityManager.getInstance().getTopActivity();
            if (top instanceof SuperActivity) {
                SuperActivity superActivity = (SuperActivity) top;
                if (superActivity.isActivityResumed()) {
                    WwLog.log(Log.INFO, TAG, "top acitivity resumed, no need to check overlap!");
                    return;
                }
            }

            // Nothing to check if the watched page is gone or is not a SuperActivity.
            Activity activity = mOut.get();
            if (!(activity instanceof SuperActivity)) {
                return;
            }

            SuperActivity superActivity = (SuperActivity) activity;
            boolean isBackToFinish = superActivity.isBackToFinish();
            boolean isSelfFinish = superActivity.isSelfFinish();
            boolean isHomePressed = AppStatusUtil.isHomePressed();
            boolean isRecentAppsPressed = AppStatusUtil.isRecentAppsPressed();
            boolean isScreenLocked = AppStatusUtil.isScreenLocked();
            boolean isScreenOn = AppStatusUtil.isScreenOn();
            boolean isUnknownPressed = AppStatusUtil.isUnknownPressed();
            // Time since the last tips launch; with mLastShowTipsTime at 0, the first value is the
            // time since boot.
            long spacetime = SystemClock.elapsedRealtime() - mLastShowTipsTime;

            WwLog.log(Log.INFO, TAG, "check go background, back: " + isBackToFinish + ", finish: "
                    + isSelfFinish + ", home: " + isHomePressed + ", recentApps: "
                    + isRecentAppsPressed
                    + ", screenLock: " + isScreenLocked + ", screenOn: " + isScreenOn
                    + ", unknown: " + isUnknownPressed);

            // Warns when no known exit (home, recents, back, self finish, screen lock or screen
            // off) explains the move, or when the cause is reported as unknown.
            if ((!isHomePressed && !isRecentAppsPressed && !isBackToFinish && !isSelfFinish && !isScreenLocked && isScreenOn)
                    || isUnknownPressed) {
                // Throttle: a check 1500 ms after the last launch is dropped, one at 2500 ms shows
                // the page again.
                if (spacetime > 2000) {
                    WwLog.log(Log.WARN, TAG, "warning unsafely go background");
                    mLastShowTipsTime = SystemClock.elapsedRealtime();
                    WwUtil.startActivitySafely(WwSafeTipsActivity.createIntent());
                }
            }
        }
    }

    public static boolean checkAndShowLogin(final Activity activity) {
        // Returns true when the page was sent elsewhere (logout or login redirect) or skipped as
        // already registered; false lets the page carry on.
        if (needSkipLoginCheck(activity)) {
            return false;
        }
        // Already logged in: only a pending CA login or admin gesture verification forces a
        // logout, except on a pad whose pad login type is 2.
        if (AccountHelper.isGrandLogin()) {
            if (hasCaLogined(activity) || hasVerifyGestureByAdmin(activity)) {
                if (WwUtil.isPad() && (ConfigFactory.getPadLoginType() == 2)) {
                    return false;
                }
                WwLog.i(TAG, "checkAndShowLogin():", "cert logout");
                // The CA-login mark is cleared before logout in the admin gesture case; the logout
                // callback then notifies account message 2.
                if (hasVerifyGestureByAdmin(activity)) {
                    CertHelperKt.markCALogined(false);
                }
                EnterpriseService.doLogout(() -> {
                    AccountHelper.notifyAccountMsg(2, -1);
                });
                return true;
            } else {
                return false;
            }
        }

        // 登录前已注册过同类activity时跳过
        final List<Activity> registerActivityBeforeLogin = JsExtFuncRegister.INSTANCE.getRegisterActivityBeforeLogin();
        // Before login, an activity whose class matches one registered through JsExtFuncRegister
        // counts as handled and is neither redirected nor finished.
        if (registerActivityBeforeLogin.size() > 0) {
            WwLog.i(TAG, "ext register activity before login, size : ", registerActivityBeforeLogin.size());
            for (Activity oldActivity : registerActivityBeforeLogin) {
                if (oldActivity.getClass().equals(activity.getClass())) {
                    WwLog.i(TAG, "activity has been registered, skip");
                    return true;
                }
            }
        }

        // Opens the login entrance, marks the page as finishing, records the splash as shown, then
        // finishes the page.
        WeworkUtil.dispatchLoginEntrance(activity, true);

        if (activity instanceof SuperActivity) {
            ((SuperActivity) activity).setIsFinishing(true);
        }

        WwApplication.setAppSplashShowed();

        finishActivityDelay(activity);
        return true;
    }

    private static boolean hasVerifyGestureByAdmin(Activity activity) {
        // True when the third-party device lock is off, admin unlock is supported, the page is
        // WwMainActivity and CertHelperKt reports no admin gesture verification yet.
        return !SettingEngine.getInstance().getThirdDeviceLockEnable() && WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock()
                && (activity instanceof WwMainActivity) && !CertHelperKt.hasVerifyGestureByAdmin();
    }

    private static boolean hasCaLogined(Activity activity) {
        // True when CA login is supported, the page is WwMainActivity, no CA login is recorded and
        // isStartingCaLogin is false.
        return WwUtil.IWWUTIL_DELEGATE.isSupportWw230CaLogin()
                && (activity instanceof WwMainActivity)
                && !CertHelperKt.hasCALogined() && !isStartingCaLogin;
    }

    /**
     * Cleared by checkCaLogin; while it is true, hasCaLogined returns false.
     */
    public static boolean isStartingCaLogin = false;

    private static void finishActivityDelay(final Activity activity) {
        // Finishes the activity at once; null is ignored.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Assigned after the static block in textual order, so it is still null while class
     * initialization runs before this line.
     */
    private static CheckOverlapTask sCheckOverlapTask = new CheckOverlapTask();
}
