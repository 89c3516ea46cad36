/*
 * Detects root access in two ways, by starting su and by writing then reading back a probe file
 * under /data, and shows a warning dialog on the main thread whose positive button records the
 * user's confirmation in ConfigFactory. checkEnableRoot is the entry point: it wraps the probes in
 * an attempt counter kept in the "sp_root_setting" store, runs the su probe first, and runs the
 * file probe only when the su probe returns false.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RootUtil {
    private static String TAG = "RootUtil";

    /**
     * Raises the stored counter before probing and clears it afterwards, so a run that never gets
     * past the probes leaves it raised. Once it reads 3 or more, for example after three such
     * unfinished runs, the method returns false without probing. A finished run always resets the
     * counter to 0, whatever the result.
     */
    public static boolean checkEnableRoot() {
        int checkCount = SPManager.getSp("sp_root_setting").getInt("key_root_check_count", 0);
        if (checkCount > 2) {
            return false;
        }
        SPManager.getEditor("sp_root_setting").putInt("key_root_check_count", checkCount + 1);
        boolean apply = checkFunction1() || checkFunction2();
        SPManager.getEditor("sp_root_setting").putInt("key_root_check_count", 0);
        return apply;
    }

    /**
     * Returns true whenever starting su does not throw, even when exec gives back no process. The
     * started process is destroyed straight away, and only a failure of exec itself counts as no
     * root.
     */
    private static boolean checkFunction1() {
        Process process;
        try {
            process = Runtime.getRuntime().exec(new String[]{"su"});
        } catch (Throwable tr1) {
            WwLog.log(6, TAG, "tr1:" + tr1);
            return false;
        }
        if (process == null) {
            return true;
        }
        try {
            process.destroy();
        } catch (Throwable e) {
            WwLog.log(6, TAG, "tr2:" + e);
        }
        return true;
    }

    /**
     * Writes a fixed probe string to /data/su_check and reads it back, and only an exact match
     * gives true. A write error is logged inside writeFile and then shows up here as a mismatch,
     * and a failed read returns null, which equals() treats as false.
     */
    private static synchronized boolean checkFunction2() {
        boolean matches;
        synchronized (RootUtil.class) {
            try {
                String probeText = "test_check_root";
                writeFile("/data/su_check", probeText);
                matches = probeText.equals(readFile("/data/su_check"));
            } catch (Throwable e) {
                WwLog.log(6, TAG, "checkFunction2:" + e);
                matches = false;
            }
        }
        return matches;
    }

    private static void writeFile(String path, String content) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Throwable th) {
            WwLog.log(6, TAG, "writeFile:" + th);
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks until read returns 0 or -1, then decodes it with
     * the platform default charset, which is the same charset writeFile encodes with. Any failure,
     * including a missing file, is logged and gives null, and the stream is closed in finally
     * either way.
     */
    private static String readFile(String filePath) {
        File file = new File(filePath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while (true) {
                int read = inputStream.read(bytes);
                if (read <= 0) {
                    break;
                }
                outputStream.write(bytes, 0, read);
            }
            return new String(outputStream.toByteArray());
        } catch (Throwable th) {
            WwLog.log(6, TAG, "readFile:" + th);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing for a null context. Otherwise the dialog is posted to the main thread, so this
     * method can be called from any thread.
     */
    public static void showRootWarningDialog(final Context context) {
        if (context != null) {
            Threads.runOnMainThread(new Runnable() {
                public void run() {
                    DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.check_root_dialog_title), WwUtil.getString(R.string.check_root_dialog_content), 32767, WwUtil.getString(R.string.check_root_dialog_ok), null, false, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button records the confirmation.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ConfigFactory.setConfirmRootPermission(true);
                            }
                        }
                    });
                }
            });
        }
    }
}
