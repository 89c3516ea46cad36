/*
 * Opens a local file for preview, given a Param passed through the Intent. When a watermark is
 * needed, the overlay permission is checked first, and for supported file types without that
 * permission a dialog is shown instead. Otherwise the file goes to
 * FileDownloadEngine.previewX5KnownFile, and if that fails, to previewUnknownFile. The activity
 * finishes when neither can open the file, and publishes itself in a static field while a preview
 * is open. checkFloatPermission picks a different overlay-permission check depending on the
 * platform level.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class PreviewFileUsingSDKActivity extends SuperActivity {

    /**
     * Set in onCreate only after canOpenFile passes, and cleared in onDestroy.
     */
    public static PreviewFileUsingSDKActivity sPreviewFileUsingSDKActivity;

    /**
     * Preview request carried in the "intent_key_data" extra; parse turns a missing or null Intent
     * into a default instance.
     */
    public static class Param implements Parcelable, IntentParam {

        /** 手机上（手机企业空间下载到或者非企业空间来源）已经下载过的文件地址(key:com.tencent.weworklocal.common.controller.FileDownloadEngine.FileDownloadColumn##DOWN_LOAD_FILE_PATH) **/
        public String filePath = "";
        /** 手机上（手机企业空间下载到或者非企业空间来源）已经下载过的文件地址对应的消息id(key:com.tencent.weworklocal.common.controller.FileDownloadEngine.FileDownloadColumn##MESSAGE_ID) **/
        public long messageId = 0;
        /** 消息RemoteId **/
        public long messageRemoteId = 0;
        /** 附件消息主键(key:com.tencent.weworklocal.common.controller.FileDownloadEngine.FileDownloadColumn##MESSAGE_SUB_ID) **/
        public long messageSubId = 0;
        /** 会话ID **/
        public long conversationId = 0;
        /** 是否需要标记消息正在预览（选择文件预览时使用） **/
        public boolean needSetPreviewingMessage = false;
        /** 文件无法打开时是否需要显示提醒 **/
        public boolean needShowToastIfCannotOpen = true;
        /** 特殊处理时（网盘文件打开后删除；vcf文件打开后删除等）使用 intent启动的文件源文件，目前用于vcf和piv文件在删除文件使用 **/
        public String originalPath;
        /** 是否加上水印 **/
        public boolean openWaterMask = false;
        /** 是否是秘密会话 **/
        public boolean isSecretFile = false;
        /** true是 企业空间来源， false是 非企业空间来源 **/
        public boolean isQyCloudDiskFile = false;
        /** 文件来源：见 FileDownloadEngine.FILE_TYPE_PHOTO [or FileDownloadEngine.FILE_TYPE_NORMAL or FileDownloadEngine.FILE_TYPE_VIDEO or FileDownloadEngine.FILE_TYPE_FILE] **/
        public int fromType = 0;
        /** 如果是企业空间打开（flag=true）, 才有此字段。 * */
        public int msgType = 0;
        /** 文件名后缀（key: com.tencent.weworklocal.business.SdcardChooseFileActivity.FileParamUtil.FileColumn##FILE_EXT_NAME） **/
        public String fileExtName = "";
        /** 用于图片海量下载的参数 **/
        public String imageId = "";//图片海量id
        public String[] hidePreviewMenuList;//用来在预览文件界面加入隐藏菜单项
        public Param() {
        }

        /**
         * Reads must follow writeToParcel's order field by field. msgType is not part of the
         * parcel, so a received Param always has msgType 0.
         */
        protected Param(Parcel in) {
            filePath = in.readString();
            originalPath = in.readString();
            messageId = in.readLong();
            messageRemoteId = in.readLong();
            messageSubId = in.readLong();
            conversationId = in.readLong();
            needSetPreviewingMessage = in.readByte() != 0;
            needShowToastIfCannotOpen = in.readByte() != 0;
            openWaterMask = in.readByte() != 0;
            isSecretFile = in.readByte() != 0;
            isQyCloudDiskFile = in.readByte() != 0;
            fromType = in.readInt();
            fileExtName = in.readString();
            // createStringArray pairs with writeStringArray, so a null hidePreviewMenuList comes
            // back as null.
            hidePreviewMenuList = in.createStringArray();
            imageId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(filePath);
            dest.writeString(originalPath);
            dest.writeLong(messageId);
            dest.writeLong(messageRemoteId);
            dest.writeLong(messageSubId);
            dest.writeLong(conversationId);
            dest.writeByte((byte) (needSetPreviewingMessage ? 1 : 0));
            dest.writeByte((byte) (needShowToastIfCannotOpen ? 1 : 0));
            dest.writeByte((byte) (openWaterMask ? 1 : 0));
            dest.writeByte((byte) (isSecretFile ? 1 : 0));
            dest.writeByte((byte) (isQyCloudDiskFile ? 1 : 0));
            dest.writeInt(fromType);
            dest.writeString(fileExtName);
            dest.writeStringArray(hidePreviewMenuList);
            dest.writeString(imageId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        /**
         * A null intent is replaced by a new one, so the returned intent is never null.
         */
        @Override
        public Intent putIntent(Intent intent) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("intent_key_data", this);
            return intent;
        }

        /**
         * Never returns null. Without data the defaults apply, for example an empty filePath and
         * needShowToastIfCannotOpen true.
         */
        public static Param parse(Intent data) {
            Param result = null;
            if (data != null) {
                result = data.getParcelableExtra("intent_key_data");
            }
            if (result == null) {
                result = new Param();
            }
            return result;
        }
    }

    private static final String TAG = "PreviewFileUsingSDKActivity";
    private Param mParam = null;

    /**
     * A null param throws inside putIntent, and the catch then returns the intent with its class
     * set but no data; Param.parse on the receiving side gives defaults.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setClass(context, PreviewFileUsingSDKActivity.class);
            intent = param.putIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.i(TAG, "PreviewFileUsingSDKActivity.onCreate. ");
        mParam = Param.parse(getIntent());
        WwLog.i(TAG, "openWaterMask ：" + mParam.openWaterMask + " isSecretFile:" + mParam.isSecretFile + ", hidePreviewMenuList:" +  Arrays.toString(mParam.hidePreviewMenuList));
        // A secret file always needs a watermark even when openWaterMask is false. The merged
        // value is written back so previewX5KnownFile receives it.
        boolean openWaterMask = (mParam.openWaterMask || mParam.isSecretFile);
        // When canOpenFile returns false, the activity stays open behind its dialog, and the
        // dialog's buttons decide when it finishes.
        if (!canOpenFile(openWaterMask)) {
            return;
        }
        sPreviewFileUsingSDKActivity = this;
        mParam.openWaterMask = openWaterMask;
        // On success the activity is not finished here and stays as the host of the preview.
        if (FileDownloadEngine.previewX5KnownFile(this, true, mParam)) {
            if (mParam.needSetPreviewingMessage) {
                // 在集合ArrayList里，标记消息正在预览
                MessageManager.setPreviewingMessage(mParam.messageId, (int) mParam.messageSubId);
            }
        } else {
            // Secret files never reach previewUnknownFile because of the short-circuit, so they
            // always count as not opened on this path.
            boolean result = !mParam.isSecretFile && FileDownloadEngine.previewUnknownFile(this, mParam.filePath, mParam.messageId, (int) mParam.messageSubId, mParam.conversationId);
            if (!result && mParam.needShowToastIfCannotOpen) {
                WwLog.w(TAG, "file_preview_none_support_toast 1");
                ToastUtil.showToast(R.string.file_preview_none_support_toast, Toast.LENGTH_LONG);
            }
            // Reached whether or not the fallback succeeded; the check avoids calling finish on an
            // activity that is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Returns false only when a watermark is needed, the overlay permission is missing, and
     * isSupportQbFilePreview accepts the file's extension. An unsupported type with no permission
     * still passes and goes on to the preview attempts.
     */
    private boolean canOpenFile(boolean openWaterMask) {
        if (openWaterMask) {
            boolean canDrawOverlays = checkFloatPermission();
            boolean isSupportFile = isX5SupportFile();
            WwLog.i(TAG, "canDrawOverlays ：" + canDrawOverlays + " isX5SupportFile:" + isSupportFile);
            if (!canDrawOverlays && isSupportFile) {
                String negativeText = null;
                // Below Android M the negative text stays null, so the dialog gets no
                // permission-request label.
                if (needShowOpenDialog()) {
                    negativeText = WwUtil.getString(R.string.preview_request_permission);
                }
                DialogUtil.showCommonDialogNoCancelOutside(this,
                        "", WwUtil .getString(R.string.preview_file_tips),
                        WwUtil.getString(R.string.common_ok),
                        negativeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The negative button sends the user to the overlay settings
                                // screen, and onActivityResult then finishes. The positive button
                                // finishes at once.
                                switch (i) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // 悬浮窗权限需要在系统中进行手动设置
                                        showRequestFloatPermissionView(PreviewFileUsingSDKActivity.this);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                return false;
            }
        }
        return true;
    }

    public static boolean needShowOpenDialog() {
        // ACTION_MANAGE_OVERLAY_PERMISSION, used by showRequestFloatPermissionView, exists only
        // from Android M.
        boolean showDialog = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        WwLog.i(TAG, " sdkVersion:" + Build.VERSION.SDK_INT);
        return showDialog;
    }

    /**
     * The "package:" URI opens the overlay settings page for this app. The result returns with
     * REQUEST_OVERLAY_PERMISSION_CODE.
     */
    public static void showRequestFloatPermissionView(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + WwUtil.APPLICATION_CONTEXT.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_CODE);
    }

    private boolean isX5SupportFile() {
        return FileDownloadEngine.isSupportQbFilePreview(FileUtil.getFileExtName(mParam.filePath));
    }

    private static final int REQUEST_OVERLAY_PERMISSION_CODE = 1001;

    /**
     * Below KITKAT it returns true without checking. From KITKAT up to, but not including, M, it
     * checks through reflection on the app-ops service. From M it uses Settings.canDrawOverlays,
     * with a second app-ops check from O.
     */
    public static boolean checkFloatPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // android 6.0 以下 使用   Settings.canDrawOverlays 会crash
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Reflection resolves Context.APP_OPS_SERVICE, the service, AppOpsManager.checkOp and
            // MODE_ALLOWED by name. Any failure, or a field value that is not a String, counts as
            // not allowed.
            try {
                Class cls = Class.forName("android.content.Context");
                Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String appOpsService = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(WwUtil.APPLICATION_CONTEXT, appOpsService);
                cls = Class.forName("android.app.AppOpsManager");
                Field declaredField2 = cls.getDeclaredField("MODE_ALLOWED");
                declaredField2.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // The op code passed here is a fixed int, checked for the calling uid and this
                // package. The permission counts as granted only when the result equals
                // MODE_ALLOWED.
                int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), WwUtil.APPLICATION_CONTEXT.getPackageName());
                return result == declaredField2.getInt(cls);
            } catch (Exception e) {
                WwLog.e(TAG, "checkFloatPermission error:" + e.getMessage());
                return false;
            }
        } else {
            if (Settings.canDrawOverlays(WwUtil.APPLICATION_CONTEXT)) {
                WwLog.i(TAG, "canDrawOverlays is true");
                return true;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Reached from O only after canDrawOverlays returned false. A missing manager
                // falls back to asking canDrawOverlays again, and otherwise checkOpNoThrow
                // decides.
                AppOpsManager appOpsMgr = (AppOpsManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null) {
                    WwLog.i(TAG, "appOpsMgr is null.");
                    return Settings.canDrawOverlays(WwUtil.APPLICATION_CONTEXT);
                }
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), WwUtil.APPLICATION_CONTEXT.getPackageName());
                WwLog.i(TAG, "mode : " + mode);
                return (mode == AppOpsManager.MODE_ALLOWED);
            } else {
                return Settings.canDrawOverlays(WwUtil.APPLICATION_CONTEXT);
            }
        }
    }

    /**
     * The overlay settings screen returns no usable result code, so the activity finishes whatever
     * the user chose there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_OVERLAY_PERMISSION_CODE:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static handle so the destroyed activity is no longer reachable through it.
        sPreviewFileUsingSDKActivity = null;

        WwLog.i(TAG, "PreviewFileUsingSDKActivity.onDestroy");
    }

    @Override
    protected void updateOrientation() {
        // SCREEN_ORIENTATION_USER makes the preview follow the user's rotation preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
