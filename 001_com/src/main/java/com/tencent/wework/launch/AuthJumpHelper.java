/*
 * Guides the user to grant notification, background-run and keep-alive permissions, either through
 * a device-specific settings screen or through an H5 guide page opened in a web activity. A static
 * block picks a device label and candidate settings components from IssueSettings flags. The H5
 * URL is built from a base URL in the current profile's corp info plus that label and a type.
 * isNeedGuideAuth gates the banner flag and the notification dialog. The dialog is further limited
 * by a pending-notification flag, a two-hour interval and the current notification state, and
 * notification jumps try native components before the H5 page.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.UrlUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.net.URLEncoder;

public class AuthJumpHelper {
    public static final String TAG = "AuthJumpHelper";
    /**
     * Values for the type parameter of the H5 guide URL.
     */
    private static final String URL_TYPE_NOTIFICATION = "notification";
    private static final String URL_TYPE_RUN_BACKGROUND = "runbackground";

    private static final String URL_TYPE_KEEP_ALIVE = "keepalive";
    /**
     * Key for the banner flag in the single-process common config.
     */
    private static final String KEY_NEED_SHOW_RUN_BACKGROUND_BANNER = "isNeedShowRunbackgroundBanner";


    /**
     * Stays empty when no device flag matches, so the H5 URL then carries an empty device value.
     */
    private static String sCurDevice = "";
    /**
     * Each entry has the form package/activity class. It stays null when no branch sets it, which
     * sends notification jumps straight to the H5 page.
     */
    private static String[] sCurNotificationJumpUrl;

    static {
        // Flags are tested in this order and only the first match applies; the final branch sets
        // the label but no component.
        if (IssueSettings.isSamsung) {
            sCurDevice = "samsung";
            sCurNotificationJumpUrl = new String[]{"com.android.settings/com.android.settings.Settings$BlockNotificationListActivity"};
        } else if (IssueSettings.sIsMeizu) {
            sCurDevice = "meizu";
            sCurNotificationJumpUrl = new String[]{"com.meizu.safe/com.meizu.safe.permission.NotificationActivity"};
        } else if (IssueSettings.sIsHuawei) {
            sCurDevice = "huawei";
            sCurNotificationJumpUrl = new String[]{"com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity"};
        } else if (IssueSettings.isOppo()) {
            sCurDevice = "oppo";
            sCurNotificationJumpUrl = new String[]{"com.coloros.notificationmanager/com.coloros.notificationmanager.NotificationCenterActivity"};
        } else if (IssueSettings.sIsVivo) {
            sCurDevice = "vivo";
            sCurNotificationJumpUrl = new String[]{"com.android.systemui/com.android.systemui.vivo.common.notification.settings.StatusbarSettingActivity"};
        } else if (IssueSettings.isXiaoMi) {
            sCurDevice = "xiaomi";
        }
    }

    /**
     * Elapsed realtime of the last shown notification dialog; 0 means none has been shown since
     * the process started.
     */
    private static long sLastShowNotificationDialogTime;
    /**
     * Set by callers when a new notification arrives. showNotificationAuthDialog clears it on
     * every call, so each set grants at most one attempt.
     */
    private static boolean sIsHasNewNotification = false;

    /**
     * 服务器是否ready
     *
     * @return
     */
    public static boolean isServerReady() {
        // Guidance depends on the server supplying a base URL; an empty one makes isNeedGuideAuth
        // return false.
        return !TextUtils.isEmpty(getKeepAliveGuideBaseUrl());
    }

    /**
     * 获得唤起基础url
     *
     * @return
     */
    private static String getKeepAliveGuideBaseUrl() {
        return StringUtil.utf8String(Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().androidKeepAliveGuideUrl);
    }

    /**
     * 获得H5的url
     *
     * @param type
     * @return
     */
    private static String getH5Url(String type) {
        String url = getKeepAliveGuideBaseUrl();
        String urlType = "type=" + type;
        // The device value is inserted directly, so the URL is used as it is by callers.
        String urlParams = "device=" + sCurDevice + "&" + urlType;
        // Example: an empty label and type notification give the parameter string
        // device=&type=notification, which addArgsToUrl attaches to the base URL.
        return UrlUtil.addArgsToUrl(url, urlParams);
    }

    /**
     * 是否需要引导授权：服务器是否ready & 机型 & 安卓版本
     *
     * @return
     */
    public static boolean isNeedGuideAuth() {
        if (!isServerReady()) {
            return false;
        }
        // Requires SDK 21 or higher for most flagged devices and strictly above 21 for the
        // isOppo() branch; devices with none of these flags never get guidance.
        boolean isNeed = (((IssueSettings.sIsVivo || IssueSettings.isSamsung || IssueSettings.sIsMeizu
                || IssueSettings.isXiaoMi)
                && WwUtil.getSDKVersion() >= 21)
                || (IssueSettings.sIsHuawei && WwUtil.getSDKVersion() >= 21) || (IssueSettings
                .isOppo() && WwUtil.getSDKVersion() > 21));
        WwLog.d(TAG, "isNeedGuideAuth ret: ", isNeed);
        return isNeed;
    }

    /**
     * 判断通知是否开启
     *
     * @return
     */
    public static boolean checkNoficationActive() {
        try {
            boolean isOpen = NotificationManagerCompat.from(WwUtil.APPLICATION_CONTEXT).areNotificationsEnabled();
            WwLog.d("notification", "checkNoficationActive is isOpen: ", isOpen);
            return isOpen;
        } catch (Throwable e) {
            WwLog.w("notification", "checkNoficationActive: ", e);
            // Treating a failed check as enabled keeps the notification dialog from showing when
            // the state is unknown.
            return true;
        }
    }

    /**
     * 是否需要显示后台运行横幅
     *
     * @return
     */
    public static boolean isNeedShowRunbackgroundBanner() {
        if (!isNeedGuideAuth()) {
            return false;
        }
        // Defaults to true until markNeedShowRunbackgroundBanner stores a value.
        return ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .getBoolean(KEY_NEED_SHOW_RUN_BACKGROUND_BANNER, true);
    }

    /**
     * 记录是否需要显示横幅
     *
     * @param isShow
     */
    public static void markNeedShowRunbackgroundBanner(boolean isShow) {
        // Writes are skipped when guidance is not needed, so the stored flag keeps its previous
        // value.
        if (!isNeedGuideAuth()) {
            return;
        }
        ConfigFactory
                .getInstance()
                .getCommonConfig_SingleProcess()
                .setBoolean(KEY_NEED_SHOW_RUN_BACKGROUND_BANNER, isShow);
    }

    public static void setsIsHasNewNotification(boolean sIsHasNewNotification) {
        AuthJumpHelper.sIsHasNewNotification = sIsHasNewNotification;
    }

    /**
     * 是否可以显示通知栏授权弹框
     *
     * @return
     */
    private static boolean isCanNotificationAuthDialog() {
        if (!sIsHasNewNotification) {
            WwLog.w(TAG, "isCanNotificationAuthDialog sIsHasNewNotification is false");
            return false;
        }
        if (!isNeedGuideAuth()) {
            WwLog.w(TAG, "isCanNotificationAuthDialog isNeedGuideAuth is false");
            return false;
        }
        long nowTime = SystemClock.elapsedRealtime();
        // 2 * 3600 * 1000 ms is two hours. elapsedRealtime keeps counting through sleep and
        // ignores wall-clock changes.
        if (sLastShowNotificationDialogTime != 0 && nowTime - sLastShowNotificationDialogTime <= 2 * 3600 * 1000) {
            WwLog.w(TAG, "isCanNotificationAuthDialog spaceTime is false");
            return false;
        }
        // The dialog is only offered while notifications are disabled.
        if (checkNoficationActive()) {
            WwLog.w(TAG, "isCanNotificationAuthDialog checkNoficationActive is true");
            return false;
        }
        return true;
    }

    public static boolean showNotificationAuthDialog(final Activity activity) {
        // Returns true only when the dialog was shown; the finally block clears the pending flag
        // even on the early return.
        boolean isShow = false;
        try {
            boolean isCan = isCanNotificationAuthDialog();
            if (!isCan) {
                return false;
            }
            // The title depends on whether WwUtil.APP_TYPE equals GOV, ignoring case; the other
            // arguments pass through to DialogUtil as they are.
            DialogUtil.showCommonDialog(activity,
                    null,
                    ("GOV".equalsIgnoreCase(WwUtil.APP_TYPE) ? WwUtil.getString(R.string.auth_notification_dialog_title) : WwUtil.getString(R.string.other_app_type_auth_notification_dialog_title)),
                    WwUtil.getString(R.string.auth_notification_dialog_body),
                    10,
                    WwUtil.getString(R.string.auth_notification_dialog_ok),
                    WwUtil.getString(R.string.auth_notification_dialog_cancel),
                    true,
                    true,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button other than the positive one only logs.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // The positive button opens the notification settings jump, and
                                // its result is only logged.
                                boolean ret = jumpNotificationAuth();
                                WwLog.d(TAG, "showNotificationAuthDialog onClick ret: ", ret);
                            } else {
                                WwLog.d(TAG, "showNotificationAuthDialog onClick cancel");
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            WwLog.d(TAG, "showNotificationAuthDialog cancel");
                        }
                    });
            // The timestamp is recorded only after showCommonDialog returns without throwing, so a
            // failed show does not start the two-hour wait.
            isShow = true;
            sLastShowNotificationDialogTime = SystemClock.elapsedRealtime();
            WwLog.d(TAG, "showNotificationAuthDialog");
        } catch (Throwable e) {
            WwLog.e(TAG, "showNotificationAuthDialog ", e);
        } finally {
            sIsHasNewNotification = false; // 清掉逻辑
        }
        return isShow;
    }

    /**
     * 通知栏权限跳转
     *
     * @return
     */
    public static boolean jumpNotificationAuth() {
        boolean ret = false;
        try {
            // Tries the device components first and falls back to the notification H5 page.
            String url = getH5Url(URL_TYPE_NOTIFICATION);
            ret = jumpAuth(sCurNotificationJumpUrl, url);
        } catch (Throwable e) {
            WwLog.e(TAG, "jumpNotificationAuth ", e);
        }
        return ret;
    }

    /**
     * 后台运行权限跳转
     *
     * @return
     */
    public static boolean jumpRunbackgroundAuth() {
        boolean ret = false;
        try {
            String url = getH5Url(URL_TYPE_RUN_BACKGROUND);
            // Background-run and keep-alive guidance go straight to the H5 page, with no native
            // attempt.
            ret = jumpAuthH5(url);
        } catch (Throwable e) {
            WwLog.e(TAG, "jumpRunbackgroundAuth ", e);
        }
        return ret;
    }

    /**
     * 防踢出权限跳转
     *
     * @return
     */
    public static boolean jumpKeepAliveAuth() {
        boolean ret = false;
        try {
            String url = getH5Url(URL_TYPE_KEEP_ALIVE);
            ret = jumpAuthH5(url);
        } catch (Throwable e) {
            WwLog.e(TAG, "jumpKeepAliveAuth ", e);
        }
        return ret;
    }

    /**
     * 跳转授权
     *
     * @param str
     * @param url
     * @return
     */
    private static boolean jumpAuth(String[] str, String url) {
        boolean ret;
        try {
            // Fails early only when there is neither a component nor a URL.
            if ((str == null || str.length == 0) && TextUtils.isEmpty(url)) {
                WwLog.w(TAG, "AuthJumpUtil args and url is null");
                return false;
            }
            String jumpStr = null;
            if (str != null && str.length > 0) {
                ret = false;
                // Components are tried in order: null entries are skipped and the first successful
                // start wins.
                for (String s : str) {
                    if (s != null) {
                        ret = jumpAuthNative(s);
                        if (ret) {
                            jumpStr = s;
                            break;
                        }
                    }
                }
            } else {
                ret = false;
            }

            // A native failure, or an empty component list, falls back to the H5 page, and jumpStr
            // then records the URL.
            if (!ret) {
                jumpStr = url;
                ret = jumpAuthH5(url);
            }
            WwLog.d(TAG, "jumpAuth ret: ", ret, "jumpStr: ", jumpStr);
        } catch (Throwable e) {
            ret = false;
            WwLog.w(TAG, "jumpAuth ", e);
        }
        return ret;
    }

    /**
     * 跳转H5
     *
     * @param url
     * @return
     */
    private static boolean jumpAuthH5(String url) {
        // A true result means the web activity was requested without an exception, not that the
        // page loaded.
        boolean ret = true;
        try {
            String params = "";
            // Chooses the separator so the extra parameters extend an existing query or start a
            // new one; a null url throws here and yields false.
            if (url.contains("?")) {
                params = "&";
            } else {
                params = "?";
            }
            String client_type = "";
            // client_type follows the package flavour: zwwx for the gov package, qywx otherwise.
            if (WwUtil.IS_GOV_PACKAGE) {
                client_type = "zwwx";
            } else {
                client_type = "qywx";
            }

            // Only the app name is URL-encoded, while the version, vid and SDK values are inserted
            // as they are. Example: a url already containing ? gets &platform=android&version=…
            // appended.
            String validUrl = WwUtil.getValidUrl(url + String.format(params +
                            "platform=android&version=%1$s&vid=%2$s&sytemversion=%3$s&app_name=%4$s&client_type=%5$s",
                    WwUtil.getFullVersionName(), AccountHelper.getVid(),
                    WwUtil.getSDKVersion(), URLEncoder.encode(WwUtil.APP_NAME_LAUNCHER, "UTF-8"), client_type));
            JsWebActivity.startWebActivityForAuth("", validUrl);
            WwLog.d(TAG, "jumpAuthH5 url: ", validUrl);
        } catch (Throwable e) {
            ret = false;
            WwLog.w(TAG, "jumpAuthH5 ", url, e);
        }
        return ret;
    }

    /**
     * 跳转native界面
     *
     * @param classStr
     * @return
     */
    private static boolean jumpAuthNative(String classStr) {
        boolean ret;
        try {
            // A string such as pkg/pkg.SettingsActivity splits into the package and class for
            // setClassName; any other number of parts is rejected.
            String[] ss = classStr.split("/");
            if (ss != null && ss.length == 2) {
                Intent intent = new Intent();
                intent.setClassName(ss[0], ss[1]);
                // jumpAuth uses this result to decide whether to try the next component.
                ret = WwUtil.startActivitySafely(intent);
                WwLog.d(TAG, "jumpAuthNative ret: ", ret, classStr);
            } else {
                ret = false;
                WwLog.w(TAG, "jumpAuthNative classStr split is false ", classStr);
            }
        } catch (Throwable e) {
            ret = false;
            WwLog.w(TAG, "jumpAuthNative ", classStr, e);
        }
        return ret;
    }
}
