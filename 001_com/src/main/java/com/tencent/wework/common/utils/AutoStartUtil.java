/*
 * Shows a dialog that guides the user to allow auto start, then opens the first system settings
 * screen that resolves and can lay a guide image over it. Candidate screens come either from the
 * caller or from the AutoStartConfig string returned by VoipAdapterHelper, split on ";", and
 * isComponentValid drops any that do not resolve. The dialog and overlay images are either local
 * drawables or URLs from that config, loaded through GlideImgLoader. Confirming the dialog stamps
 * the last setting time and zeroes the success and failure counters, all kept under "auto_start_*"
 * keys in the common config. A separate path, taken only when IssueSettings.sIsMIUI_V5 is set,
 * builds a guide dialog from resource ids and opens the app permission editor for this app's uid.
 */
package com.tencent.wework.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.pb.collectionfile.model.GetConfig;
import com.tencent.wework.common.controller.AutoStartPromptWindowManager;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.voip.utils.VoipAdapterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类只提供基础的自启动设置弹窗弹起功能, 对应 PromptWindow 自定义窗和 Android 默认窗弹起和记录使用情况
 */
public class AutoStartUtil {
    private static final boolean DEBUG = false;

    private static final String LOG_TAG = "jdoe:" + AutoStartUtil.class.getSimpleName();

    /**
     * 24 * 60 * 60 * 1000 is 86,400,000, which still fits in an int before it widens to long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Computed once, when the class loads, from the stored day count. With the default of 3 days
     * it is 3 * 86,400,000 = 259,200,000 ms. A value stored later is not picked up while the class
     * stays loaded.
     */
    private static final long AUTO_START_SETTING_ALLOWED_TIME = getAutoStartSettingAllowedDays() * DAY_MILLIS;

    private static boolean sIsRecordAuthDialogClicked = false;

    /**
     * 显示自启动设置提示窗
     */
    public static boolean showAutoStartSettingGuide(Context context) {
        // Any Throwable from reading or splitting the config is logged and turns into false, so
        // callers only see whether a guide was started.
        try {
            final GetConfig.AutoStartConfig autoConfig = VoipAdapterHelper.getInstance().getAutoStartCmpConfig();
            if (autoConfig != null) {
                final String configValue = autoConfig.configvalue;
                if (!TextUtils.isEmpty(configValue)) {
                    // A configvalue such as "a/.B;c/.D" gives two candidate components, tried in
                    // that order. Both flags are false, so the images must come from the config
                    // URLs.
                    boolean succ = showAutoStartSettingGuide(context, false, false, configValue.split(";"));
                    if (succ) {
                        WwLog.i(LOG_TAG, "showAutoStartSettingGuide cloud config: ", configValue);
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            WwLog.w(LOG_TAG, "showAutoStartSettingGuide cloud config protect");
        }

        return false;
    }

    /**
     * 判断组件是否能解析到 Activity
     */
    public static boolean isComponentValid(Context context, String cmpName) {

        // The component string must be in "package/class" form for
        // ComponentName.unflattenFromString. Any exception, such as one from a null name, yields
        // false instead of propagating.
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent intent = new Intent();
            ComponentName cmpName2 = ComponentName.unflattenFromString(cmpName);
            intent.setComponent(cmpName2);
            List<ResolveInfo> topAppList = pm.queryIntentActivities(intent,
                    0);
            return topAppList.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 提前下载好所有相关图片
     */
    public static void prepareAutoStartGuidePics() {
        // Loads both guide images ahead of time, so the later loads of the same URLs in
        // showAutoStartSettingGuide can be served from Glide's cache instead of the network.
        final GetConfig.AutoStartConfig autoConfig = VoipAdapterHelper.getInstance().getAutoStartCmpConfig();
        if(autoConfig == null) {
            return;
        }

        if(!StringUtil.isNullOrEmpty(autoConfig.appGuideImg)) {
            // Returning false leaves Glide's normal handling of the result in place; the callback
            // only logs the URL and whether the bitmap was null.
            GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, autoConfig.appGuideImg, new NotHandleLoadFailedListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    WwLog.log(android.util.Log.DEBUG, LOG_TAG, "AutoStartUtil, " + model.toString() + ", " + (resource == null));
                    return false;
                }
            });
        }
        if(!StringUtil.isNullOrEmpty(autoConfig.sysGuideImg)) {
            GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, autoConfig.sysGuideImg, new NotHandleLoadFailedListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    WwLog.log(android.util.Log.DEBUG, LOG_TAG, "AutoStartUtil, " + model.toString() + ", " + (resource == null));
                    return false;
                }
            });
        }
    }

    /**
     * 显示自启动设置提示窗, 优先使用 PromptWindow
     */
    public static boolean showAutoStartSettingGuide(final Context context, final boolean bIsUseLocalDrawables, final boolean bIsHasLocalSysAppDrawable, String ... cmpNames) {
        // Only components that resolve to an activity are kept, and in the caller's order. If none
        // resolve, no dialog is shown and false is returned.
        final ArrayList<String> validCmpNames = new ArrayList<String>();

        for(String cmpName : cmpNames) {
            if(isComponentValid(context, cmpName)) {
                validCmpNames.add(cmpName);
            }
        }
        if(validCmpNames.isEmpty()) { return false; }

        {
            if(validCmpNames.isEmpty()) {
                return false;
            }
        }

        WwLog.d(LOG_TAG, "showAutoStartSettingGuide");

        final GetConfig.AutoStartConfig autoConfig = VoipAdapterHelper.getInstance().getAutoStartCmpConfig();
        // 没有云端配置又不用本地图片时, 没有图片可显示
        if(autoConfig == null && !bIsUseLocalDrawables) { return false; }

        // Runs when the user confirms. It must record the time before it launches anything, and it
        // shows the overlay only after a settings screen has actually been started, so the overlay
        // never appears over the app itself.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stamps the current time and also resets the success and failure counters through
                // updateAutoStartLastSettingTime.
                updateAutoStartLastSettingTime();
                DialogUtil.dismiss();

                String[] validCmpNames2 = new String[validCmpNames.size()];
                validCmpNames.toArray(validCmpNames2);
                // Tries the valid components in order and stops at the first launch that succeeds.
                // If every launch fails, a failure toast is shown and no overlay follows.
                if(!startPermActivity(context, validCmpNames2)) {
                    return;
                }

                Drawable sysAppDrawable = null;
                // When local drawables are used without a local system image, sysAppDrawable stays
                // null and showPromWindow then shows nothing.
                if(bIsHasLocalSysAppDrawable) {
                    sysAppDrawable = WwUtil.getDrawable(R.drawable.auto_start_local_sys_1);
                }

                if(bIsUseLocalDrawables) {
                    showPromWindow(context, sysAppDrawable);
                } else {
                    // autoConfig cannot be null here, because a null config with remote images
                    // already returned false above.
                    if(StringUtil.isNullOrEmpty(autoConfig.sysGuideImg)) {
                        return;
                    }
                    GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, autoConfig.sysGuideImg, new NotHandleLoadFailedListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The URL and bitmap are checked before the overlay is shown, so a
                            // callback that carries a different model or a null bitmap is ignored.
                            if(model != null && model.equals(autoConfig.sysGuideImg) && resource != null) {
                                showPromWindow(context, BitmapUtil.createDrawable(resource));
                            }
                            return false;
                        }
                    });
                }
            }
        };

        // The close icon only dismisses the dialog and sets the popup flag; it records no setting
        // time.
        final View.OnClickListener listenerClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismiss();

                final IConfigManager commonConfig = ConfigFactory.getInstance().getCommonConfig_SingleProcess();
                commonConfig.setBoolean("auto_start_popup_times", true);
            }
        };

        // There are three cases: a local app image, no image when the config has no app image URL,
        // or a remote image. Each case sets "auto_start_popup_times" once its dialog is shown.
        if(autoConfig == null || bIsUseLocalDrawables) {
            DialogUtil.showCommonDrawableDialog(context, null, WwUtil.getString(R.string.tips_body_auto_restart_emui), null, null, WwUtil.getString(R.string.msg_miui_guide_btn), WwUtil.getDrawable(R.drawable.auto_start_local_app_1), WwUtil.getDrawable(R.drawable.dialog_close), listenerClose, listener, false);
            final IConfigManager commonConfig = ConfigFactory.getInstance().getCommonConfig_SingleProcess();
            commonConfig.setBoolean("auto_start_popup_times", true);
        } else {
            if(StringUtil.isNullOrEmpty(autoConfig.appGuideImg)) {
                DialogUtil.showCommonDrawableDialog(context, null, WwUtil.getString(R.string.tips_body_auto_restart_emui), null, null, WwUtil.getString(R.string.msg_miui_guide_btn), null, WwUtil.getDrawable(R.drawable.dialog_close), listenerClose, listener, false);
                final IConfigManager commonConfig = ConfigFactory.getInstance().getCommonConfig_SingleProcess();
                commonConfig.setBoolean("auto_start_popup_times", true);
            } else {
                // The dialog appears only inside the load callback, so it shows after the image
                // arrives. If the load fails or returns another model, no dialog appears and the
                // flag stays unset.
                GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, autoConfig.appGuideImg, new NotHandleLoadFailedListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (model != null && model.equals(autoConfig.appGuideImg) && resource != null) {
                            DialogUtil.showCommonDrawableDialog(context, null, WwUtil.getString(R.string.tips_body_auto_restart_emui), null, null, WwUtil.getString(R.string.msg_miui_guide_btn), BitmapUtil.createDrawable(resource), WwUtil.getDrawable(R.drawable.dialog_close), listenerClose, listener, false);
                            final IConfigManager commonConfig = ConfigFactory.getInstance().getCommonConfig_SingleProcess();
                            commonConfig.setBoolean("auto_start_popup_times", true);
                        }
                        return false;
                    }
                });
            }
        }

        // True means a dialog was shown or requested. On the remote image path it may still never
        // show if the image fails to load.
        return true;
    }

    /**
     * Does nothing for a null drawable, and shows the overlay only when the SDK version is above
     * 9.
     */
    private static void showPromWindow(Context context, Drawable resource) {
        if(resource == null) { return; }

        if(WwUtil.getSDKVersion() > 9) {
            AutoStartPromptWindowManager.getInstance().showPromptWindow(context, resource, 0);
        }
    }

    /**
     * Same as the method below, with the default failure toast.
     */
    public static boolean startPermActivity(final Context context, String... cmpNames) {
        return startPermActivity(context, R.string.toast_start_perm_activity_fail, cmpNames);
    }

    /**
     * 打开某个具有权限的 Activity, cmpNames 为组件名列表, 一个失败继续试另一个
     *
     * @return 启动成功与否
     */
    public static boolean startPermActivity(final Context context, final int failToastRes, String... cmpNames) {
        // A null array returns false without any toast. An empty array skips the loop and does
        // show the toast.
        if(cmpNames == null) {
            return false;
        }

        // Each failure is logged and the next name is tried. A name that does not parse falls into
        // the generic Exception branch.
        for(String cmpName : cmpNames) {
            try {
                final Intent intent = new Intent();
                ComponentName cmpName2 = ComponentName.unflattenFromString(cmpName);
                intent.setComponent(cmpName2);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                WwLog.w(LOG_TAG, "startPermActivity not found cmp: ", cmpName);
            } catch (SecurityException e) {
                WwLog.w(LOG_TAG, "startPermActivity bad cmp: ", cmpName);
            } catch (Exception e) {
                WwLog.w(LOG_TAG, "startPermActivity err: ", e);
            }
        }

        // Passing 0 as failToastRes suppresses the toast.
        if(failToastRes != 0) {
            ToastUtil.showToast(failToastRes, Toast.LENGTH_SHORT);
        }
        return false;
    }

    // 以下是 MIUI V5 的代码

    public static boolean showAutoStartSettingGuideMiuiV5(final Context context) {
        // needResetAutoStart always returns true, so this check never blocks. The method returns
        // true even when checkSettingGuideMiuiV5 shows nothing and returns null.
        if(!needResetAutoStart()) { return false; }
        WwLog.d(LOG_TAG, "showAutoStartSettingGuideMiuiV5");
        // Clicking the guide button stamps the last setting time and resets the counters through
        // the forwarded listener.
        checkSettingGuideMiuiV5(context, R.string.tips_title_auto_restart, R.string.tips_body_auto_restart_miui, R.drawable.miui_intercept_3, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateAutoStartLastSettingTime();
            }
        }, false, -1);
        return true;
    }

    public static CustomDialog checkSettingGuideMiuiV5(final Context context, int titleId, int bodyId, int bodyImageId, boolean showCheckBox, final DialogInterface.OnClickListener listener, boolean cancelable, int requestCode) {
        WwLog.w(LOG_TAG, "checkSettingGuideMiuiV5");
        // Builds the dialog only when IssueSettings.sIsMIUI_V5 is set; on any other system it
        // returns null.
        if(IssueSettings.sIsMIUI_V5) {

            // cancelBtnId -1 and message1Id and image1Id 0 hide the cancel button and the first
            // message and image, so bodyId and bodyImageId fill the second slots.
            return AutoStartUtil.showGuideDialog(
                    context,
                    titleId,
                    -1,
                    R.string.msg_miui_guide_btn,
                    0,
                    0,
                    bodyId,
                    bodyImageId,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the permission editor first, then dismisses the dialog, and
                            // only then forwards the click to the caller's listener, which may be
                            // null.
                            goToMiuiV5AppPermissionsEditorActivity();

                            DialogUtil.dismiss();

                            if (listener != null) {
                                listener.onClick(dialog, id);
                            }

                        }
                    },
                    cancelable,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }
            );
        }
        return null;
    }

    public static boolean goToMiuiV5AppPermissionsEditorActivity() {
        try {
            WwLog.d(LOG_TAG, "goToMiuiV5AppPermissionsEditorActivity");
            // The application context is used, so the intent needs FLAG_ACTIVITY_NEW_TASK to start
            // an activity from outside an Activity.
            Context context = WwUtil.APPLICATION_CONTEXT;
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // The editor is targeted at this app through its uid. If the uid cannot be read,
                // the method returns false without trying to launch.
                packageInfo = pm.getPackageInfo(WwUtil.PACKAGE_NAME, 0);
            } catch (Throwable th) {
                WwLog.w("goToMiuiV5AppPermissionsEditorActivity", "getPackageInfo: ", th);
                return false;
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);

            return WwUtil.startActivitySafely(intent);
        } catch (Throwable th) {
            WwLog.w("goToMiuiV5AppPermissionsEditorActivity", "startActivity: ", th);
        }
        return false;
    }

    /**
     * Any id that is 0 or below counts as absent: its message or image view is set to GONE, and
     * its title or button text is passed as null.
     */
    public static CustomDialog showGuideDialog(Context context, int titleId, int cancelBtnId, int okBtnId, int message1Id, int image1Id, int message2Id, int image2Id, DialogInterface.OnClickListener listener, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.mi_sms_float_guid_dialog, null);
        if (message1Id <= 0) {
            view.findViewById(R.id.dialog_msg1).setVisibility(View.GONE);
        } else {
            TextView dialogMessage1 = (TextView) view.findViewById(R.id.dialog_msg1);
            // Html.fromHtml lets the message strings carry simple markup.
            dialogMessage1.setText(Html.fromHtml(context.getString(message1Id)));
        }
        if (message2Id <= 0) {
            view.findViewById(R.id.dialog_msg2).setVisibility(View.GONE);
        } else {
            TextView dialogMessage2 = (TextView) view.findViewById(R.id.dialog_msg2);
            dialogMessage2.setText(Html.fromHtml(context.getString(message2Id)));
        }
        if (image1Id <= 0) {
            view.findViewById(R.id.dialog_img1).setVisibility(View.GONE);
        } else {
            ImageView image1 = (ImageView) view.findViewById(R.id.dialog_img1);
            image1.setImageDrawable(context.getResources().getDrawable(image1Id));
        }
        if (image2Id <= 0) {
            view.findViewById(R.id.dialog_img2).setVisibility(View.GONE);
        } else {
            ImageView image2 = (ImageView) view.findViewById(R.id.dialog_img2);
            image2.setImageDrawable(context.getResources().getDrawable(image2Id));
        }

        String title = titleId > 0 ? context.getString(titleId) : null;
        String okBtnText = okBtnId > 0 ? context.getString(okBtnId) : null;
        String cancelBtnText = cancelBtnId > 0 ? context.getString(cancelBtnId) : null;
        return DialogUtil.showCommonDialog(context, title, view,
                cancelBtnText, okBtnText, listener, cancelable, cancelListener);
    }

    /**
     * 上一次 Auto Start 设置相关界面的时间记录
     * @return -1 代表从未设置过自启动
     */
    public static long getAutoStartLastSettingTime() {
        // Returns -1 when no setting time has been stored.
        final IConfigManager commonConfig = getConfigManager();
        return commonConfig.getLong("auto_start_last_setting_time", -1L);
    }

    /**
     * 设置自启动设置界面的时间戳
     */
    public static void setAutoStartLastSettingTime(long time) {
        final IConfigManager commonConfig = getConfigManager();
        commonConfig.setLong("auto_start_last_setting_time", time);
    }

    /**
     * Writes the current wall-clock time and zeroes both counters, so the counts restart from this
     * setting.
     */
    public static void updateAutoStartLastSettingTime() {
        WwLog.d(LOG_TAG, "updateAutoStartLastSettingTime");
        final IConfigManager commonConfig = getConfigManager();
        commonConfig.setLong("auto_start_last_setting_time", System.currentTimeMillis());
        resetAutoStartCount();
    }

    public static void incrAutoStartSuccCount() {
        incrAutoStartCount("auto_start_succ_count");
    }

    public static void incrAutoStartFailedCount() {
        incrAutoStartCount("auto_start_failed_count");
    }

    /**
     * Reads the current count and writes back that count plus one.
     */
    private static void incrAutoStartCount(String key) {
        final IConfigManager commonConfig = getConfigManager();
        long count = commonConfig.getLong(key);
        commonConfig.setLong(key, count + 1);
    }

    private static void resetAutoStartCount() {
        final IConfigManager commonConfig = getConfigManager();
        commonConfig.setLong("auto_start_succ_count", 0L);
        commonConfig.setLong("auto_start_failed_count", 0L);
    }

    private static long getAutoStartCount(String key) {
        final IConfigManager commonConfig = getConfigManager();
        return commonConfig.getLong(key, 0L);
    }

    private static IConfigManager getConfigManager() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess();
    }

    /**
     * Defaults to 3 days, which feeds AUTO_START_SETTING_ALLOWED_TIME at class load.
     */
    private static int getAutoStartSettingAllowedDays() {
        final IConfigManager commonConfig = getConfigManager();
        return commonConfig.getInt("auto_start_setting_allowed_days", 3);
    }

    /**
     * Defaults to 10 when nothing is stored.
     */
    private static long getAutoStartMinCount() {
        final IConfigManager commonConfig = getConfigManager();
        return commonConfig.getLong("auto_start_min_count", 10L);
    }

    /**
     * Defaults to 0.5 when nothing is stored.
     */
    private static float getAutoStartFailureRate() {
        final IConfigManager commonConfig = getConfigManager();
        return commonConfig.getFloat("auto_start_failure_rate", 0.5F);
    }

    /**
     * Always returns true.
     */
    public static boolean needResetAutoStart() {
        return true;
    }

}
