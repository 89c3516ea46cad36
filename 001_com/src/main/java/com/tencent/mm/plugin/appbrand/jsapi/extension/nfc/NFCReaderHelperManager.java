/*
 * Keeps one NFC reader helper per mini-program app id in a static map and routes calls to it:
 * startNFCReader creates the helper if needed, and onResume, onPause and the two dispatch methods
 * forward to that helper. startNFCReader must run first for an app id; until then the other calls
 * find no helper and do nothing or return false. stopNFCReader pauses the helper and drops its
 * entry, so the next start builds a fresh one. The rest of the class shows a prompt asking the
 * user to turn on system NFC, offering a jump to the settings screen when the device has one, and
 * tracks the current dialog in static state.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.nfc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.ui.widget.dialog.MMAlertDialog;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理读取NFC标签信息的工具类。
 */
public class NFCReaderHelperManager {
    private static final String TAG = "NFCReaderHelperManager";

    /**
     * Keyed by app id, with at most one helper per id; entries are added only in startNFCReader
     * and removed only in stopNFCReader.
     */
    private static final Map<String, NFCReaderHelper> sNFCReaderHelperMap = new HashMap<>();

    // for jump to NFC dialog
    private static MMAlertDialog mTipsDialog = null;
    /**
     * Set after the first prompt is shown and never reset in this class, so every later call to
     * showOpenNFCDialog shows the plain error dialog instead.
     */
    private static boolean mHasShownOpenNFCDialog = false;

    /**
     * 注意：startNFCReader() 时，如果该小程序未创建过 NFCReaderHelper 或者 已经销毁，则会自动创建。
     */
    public static boolean startNFCReader(final AppBrandService appBrandService) {
        // Returns false without touching the map when the service or its app id is missing;
        // otherwise it ends with a resumed helper and returns true.
        if (null == appBrandService) {
            Log.w(TAG, "Exception. startNFCReader() null == service");
            return false;
        }

        final String appid = appBrandService.getAppId();
        if (StringUtil.isNullOrEmpty(appid)) {
            Log.w(TAG, "Exception. startNFCReader() null == appid");
            return false;
        }

        NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        Log.d(TAG, "startNFCReader() instance. ", instance != null, appid);

        // A new helper gets onCreate before it is stored and resumed, while an existing one only
        // gets onResume, so repeated starts for the same id reuse one instance and never call
        // onCreate twice on it.
        if (instance == null) {
            instance = new NFCReaderHelper(appBrandService);
            instance.onCreate();
            sNFCReaderHelperMap.put(appid, instance);
        }
        instance.onResume();

        return true;
    }

    public static void onResume(final String appid) {
        // The empty-map check is only a quick exit; an id that was never started simply finds no
        // helper and the call is ignored.
        if (WwUtil.isEmpty(sNFCReaderHelperMap)) {
            return;
        }

        final NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        if (null != instance) {
            instance.onResume();
        }
    }

    public static void onPause(final String appid) {
        if (WwUtil.isEmpty(sNFCReaderHelperMap)) {
            return;
        }

        final NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        if (null != instance) {
            instance.onPause();
        }
    }

    /**
     * Pauses the helper rather than destroying it, then removes the entry even when no helper was
     * found; a later startNFCReader for this id creates a new helper and calls onCreate again.
     */
    public static void stopNFCReader(final String appid) {
        if (WwUtil.isEmpty(sNFCReaderHelperMap)) {
            return;
        }

        final NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        if (null != instance) {
            instance.onPause();
        }
        sNFCReaderHelperMap.remove(appid);
    }

    public static boolean dispatchJsEventOnNFCReadMessage(final String appid, Intent intent) {
        // Returns false when the id is empty or has no registered helper; otherwise the helper's
        // own result is passed back, telling the caller whether the read was handled.
        if (WwUtil.isEmpty(sNFCReaderHelperMap) || StringUtil.isNullOrEmpty(appid)) {
            return false;
        }

        final NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        if (null != instance) {
            return instance.dispatchJsEventOnNFCReadMessage(intent);
        } else {
            return false;
        }
    }

    /**
     * Same lookup as the Intent overload, but forwards an already built message map instead of the
     * raw intent.
     */
    public static boolean dispatchJsEventOnNFCReadMessage(final String appid, Map<String, Object> message) {
        if (WwUtil.isEmpty(sNFCReaderHelperMap) || StringUtil.isNullOrEmpty(appid)) {
            return false;
        }

        final NFCReaderHelper instance = sNFCReaderHelperMap.get(appid);
        if (null != instance) {
            return instance.dispatchJsEventOnNFCReadMessage(message);
        } else {
            return false;
        }
    }

    // for jump to NFC setting
    public static void showOpenNFCDialog(final Activity activity) {
        // On the first call the prompt is built; on any later call it is skipped and the error
        // dialog shows code 13001 with the not-opened tips text.
        if (activity == null) {
            Log.e(TAG, "showOpenNFCDialog activity is null");
            return;
        }

        if (mHasShownOpenNFCDialog) {
            Log.i(TAG, "has shown open NFC dialog");
            showErrorDialog(activity, 13001, "system NFC switch not opened", activity.getString(R.string.luggage_not_open_nfc_switch_tips));
            return;
        }

        // The positive button starts as the jump-to-settings action and may be replaced below.
        MMAlertDialog.Builder builder = new MMAlertDialog.Builder(activity);
        builder.setMsg(activity.getString(R.string.luggage_open_nfc_switch_tips))
                .setPositiveBtnText(activity.getString(R.string.luggage_jump_to_settings))
                .setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpNFCSetting(activity);
                    }
                });
        // When a settings screen resolves, a cancel button is added next to the jump button; when
        // none does, the positive button is replaced by an OK that does nothing, so the user is
        // never sent to a screen that is absent.
        if (isCanJumpNFCSetting(activity)) {
            builder.setNegativeBtnText(activity.getString(R.string.common_cancel)).setNegativeBtnListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "user click cancel button of NFC tips dialog.");
                }
            });
        } else {
            builder.setPositiveBtnText(activity.getString(R.string.common_ok)).setPositiveBtnListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "cancel by pressing back");
            }
        });
        // Outside touches do not cancel this prompt, leaving a button or the back key as the way
        // out; the shown flag is set only after show.
        mTipsDialog = builder.create();
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.show();
        mHasShownOpenNFCDialog = true;
    }

    private static boolean isCanJumpNFCSetting(final Activity activity) {
        if (activity == null) {
            Log.e(TAG, "isCanJumpNFCSetting activity is null");
            return false;
        }
        // check can jump to NFC setting or not
        boolean canStartNFCSetting = false;
        // Asks the package manager for activities that handle the NFC settings action in the
        // default category; any match means the jump can be offered, while a null or empty list
        // means it cannot.
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            canStartNFCSetting = true;
            Log.d(TAG, "NFC activity not null, activities size: ", WwUtil.getSize(activities));
            for (int i = 0; i < activities.size(); i++) {
                Log.i(TAG, "NFC activity: %s", activities.get(i).activityInfo.name);
            }
        } else {
            Log.e(TAG, "Cannot jump to NFC setting");
        }
        return canStartNFCSetting;
    }

    private static void jumpNFCSetting(final Activity activity) {
        if (activity == null) {
            Log.e(TAG, "jdoe jumpNFCSetting mHceActivity is null");
            return;
        }
        // Starts the settings screen directly; showOpenNFCDialog only leaves this action on the
        // button after isCanJumpNFCSetting found a handler.
        final Intent settingsIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
        activity.startActivity(settingsIntent);
    }

    private static void showErrorDialog(Activity activity, int errCode, String errCodeDes,
                                        String ext) {
        // Closes any tip still showing before the new one is built, so only one dialog is tracked;
        // this runs even when the activity turns out to be null.
        dismissDialog();

        if (activity == null) {
            Log.e(TAG, "showErrorDialog activity is null");
            return;
        }

        MMAlertDialog.Builder builder = new MMAlertDialog.Builder(activity);

        // The dialog has an empty title and shows only the ext text, with an OK button that just
        // closes it; unlike the prompt it is cancelable.
        final String title = "";
        final String message = ext;
        final String okText = activity.getString(R.string.common_ok);

        builder.setTitle(title);
        builder.setMsg(message);
        builder.setPositiveBtnText(okText).setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setCancelable(true);
        mTipsDialog = builder.create();
        mTipsDialog.show();
    }

    // for dialog
    public static void dismissDialog() {
        // Only a dialog that is still showing is dismissed and forgotten; one already closed stays
        // referenced until the next dialog replaces it.
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
            mTipsDialog = null;
        }
    }

}
