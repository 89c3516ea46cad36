/*
 * Runs local file encryption and decryption on background threads and hands each result back on
 * the main thread through a static Handler bound to the main looper. Decryption also queues a
 * progress-dialog request delayed by one second and removes it when the work ends. A fast
 * decryption therefore never shows a dialog, while a slow one shows it until the completion
 * message closes it and delivers the decrypted path. All calls share one static dialog field, and
 * every message carries an Object[] pair of a path and either an Activity or a callback.
 */
package com.tencent.wework.common.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.LocalEncryptGlobalManager;
import com.tencent.wework.foundation.logic.LocalEncryptUtil;
import com.tencent.wework.setting.model.SettingEngine;

/**
 * 文件加密协助类
 */
public class LocalEncryptHelper {
    public static final String TAG = "LocalEncryptHelper";

    /**
     * Message codes for sHandler; slot 0 of the Object[] is always a path, slot 1 is an Activity
     * for SHOW_PROGRESS and a callback for the other two.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int CLOSE_PROGRESS = 2;
    private static final int ENCRYPT_FINISH = 3;

    /**
     * At most one dialog at a time; it is set only by showDialog and cleared only by closeDialog,
     * and both run solely from handleMessage on the main thread.
     */
    private static WWProgressDialog sWWProgressDialog = null;

    /**
     * Bound to the main looper so dialog work and callbacks run on the UI thread even though the
     * messages are sent from background threads.
     */
    private static Handler sHandler = new Handler(WwUtil.APPLICATION_CONTEXT.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        // Any message object other than an Object[] with an Activity in slot 1
                        // shows nothing.
                        if (msg.obj instanceof Object[]) {
                            Object[] temp = (Object[]) msg.obj;
                            if (temp[1] instanceof Activity) {
                                // The dialog is skipped only when encryption is off in corp config
                                // and the path also lies outside the encrypted root; either
                                // condition alone is enough to show it.
                                if (!isOpenEncrypt() && !isEncryptPath((String) temp[0])) {
                                    return;
                                }
                                // 先关闭
                                closeDialog();
                                // 再显示
                                showDialog((Activity) temp[1]);
                            } else {
                                Log.w(TAG, "asyncDecryptLocalFileToTempPath showDialog msg.obj is not activity");
                            }
                        }
                        break;
                    case CLOSE_PROGRESS:
                        // Closes the dialog before calling back whether or not it was ever shown,
                        // which is harmless because closeDialog returns early on a null field.
                        closeDialog();
                        if (msg.obj instanceof Object[]) {
                            Object[] temp = (Object[]) msg.obj;
                            ICommonStringCallback listener = (ICommonStringCallback) temp[1];
                            if (listener != null) {
                                Log.d(TAG, "asyncDecryptLocalFileToTempPath callback path: ", (String) temp[0]);
                                // The code passed is always 0, whatever decryptLocalFileToTempPath
                                // produced.
                                listener.onResult(0, (String) temp[0]);
                            }
                        }
                        break;
                    // Same delivery as CLOSE_PROGRESS, but the dialog is left alone since the
                    // encrypt path never schedules one.
                    case ENCRYPT_FINISH:
                        if (msg.obj instanceof Object[]) {
                            Object[] temp = (Object[]) msg.obj;
                            ICommonStringCallback listener = (ICommonStringCallback) temp[1];
                            if (listener != null) {
                                Log.d(TAG, "asyncEncryptLocalFile callback path: ", (String) temp[0]);
                                listener.onResult(0, (String) temp[0]);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Log.w(TAG, "asyncDecryptLocalFileToTempPath handleMessage: ", e);
            }
        }
    };

    /**
     * Dismisses when showing, then clears the field even if dismiss threw, so the next showDialog
     * always builds a fresh dialog.
     */
    private static void closeDialog() {
        try {
            if (sWWProgressDialog == null) {
                return;
            }

            if (sWWProgressDialog.isShowing()) {
                sWWProgressDialog.dismiss();
            }
            Log.d(TAG, "asyncDecryptLocalFileToTempPath closeDialog");
        } catch (Throwable e) {
            Log.w(TAG, "asyncDecryptLocalFileToTempPath closeDialog ", e);
        }
        sWWProgressDialog = null;
    }

    /**
     * The dialog is built from the activity passed and kept in a static field until it is
     * closed.
     */
    private static void showDialog(Activity activity) {
        try {

            // On the SHOW_PROGRESS path closeDialog has just nulled the field, so a new dialog is
            // built for the given activity each time.
            if (sWWProgressDialog == null) {
                sWWProgressDialog = WWProgressDialog.getProgressDialog(activity, WwUtil.getString(R.string.local_decrypt_loading), null);
            }

            if (!sWWProgressDialog.isShowing()) {
                sWWProgressDialog.show();
            }
            Log.d(TAG, "asyncDecryptLocalFileToTempPath showDialog");
        } catch (Throwable e) {
            Log.w(TAG, "asyncDecryptLocalFileToTempPath showDialog ", e);
        }
    }

    /**
     * 异步加密本地文件，结果在主线程回调
     */
    public static void asyncEncryptLocalFile(final String origin_local_path, final ICommonStringCallback callback) {
        // 异步处理
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; the callback may be null, in which case the
                // handler drops the result.
                String encrypt_local_path = LocalEncryptUtil.encryptLocalFile(origin_local_path);
                Message msg = Message.obtain();
                msg.what = ENCRYPT_FINISH;
                msg.obj = new Object[]{encrypt_local_path, callback};
                sHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 异步将本地加密文件解密到临时路径
     */
    public static void asyncDecryptLocalFileToTempPath(Activity activity, final String valid_local_encrypt_path, final ICommonStringCallback callback) {
        // Without a callback there is nowhere to deliver the path, so nothing is scheduled and no
        // decryption runs.
        if (callback == null) {
            return;
        }

        Log.d(TAG, "asyncDecryptLocalFileToTempPath begin valid_local_encrypt_path: ", valid_local_encrypt_path);

        // 0. show progress dialog
        if (sHandler.hasMessages(SHOW_PROGRESS)) {
            // Drops a pending show request from an earlier call so only the newest activity's
            // dialog stays queued.
            sHandler.removeMessages(SHOW_PROGRESS);
        }

        Message msg_1 = Message.obtain();
        msg_1.what = SHOW_PROGRESS;
        msg_1.obj = new Object[]{valid_local_encrypt_path, activity};
        // Example: if decryption takes 300 ms, step 2 removes this message before its 1000 ms
        // delay elapses and no dialog appears; at 1500 ms the dialog shows at 1000 ms and is
        // closed by CLOSE_PROGRESS.
        sHandler.sendMessageDelayed(msg_1, 1 * 1000);

        // 1. 将加密文件解密到本地临时目录
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String decryptPath = LocalEncryptUtil.decryptLocalFileToTempPath(valid_local_encrypt_path);
                Log.d(TAG, "asyncDecryptLocalFileToTempPath end valid_local_encrypt_path: ", valid_local_encrypt_path, " decryptPath: ", decryptPath);

                // Removes every pending SHOW_PROGRESS, including one queued by another call that
                // is still running.
                sHandler.removeMessages(SHOW_PROGRESS);
                // 2. 返回解密的路径
                Message msg = Message.obtain();
                msg.what = CLOSE_PROGRESS;
                msg.obj = new Object[]{decryptPath, callback};
                // Queued after the removal, so the handler closes any dialog that already appeared
                // and then delivers the path.
                sHandler.sendMessage(msg);
            }
        });
    }

    /**
     * True when the corp option equals "true" or "1", ignoring case; any other value means off.
     */
    public static boolean isOpenEncrypt() {

        String value = SettingEngine.getStringValueFromCorpConfigOption("IsLocalFileEncrypt");

        return StringUtil.equalsIgnoreCase(value, "true") || StringUtil.equalsIgnoreCase(value, "1");
    }

    /**
     * A plain string prefix test against the encrypted root, not a per-directory comparison.
     */
    public static boolean isEncryptPath(String filePath) {
        if (filePath == null) {
            return false;
        }

        return filePath.startsWith(LocalEncryptGlobalManager.FILE_ENCRYPT_ROOT_PATH);
    }
}
