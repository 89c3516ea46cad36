/*
 * Initializes QbSdk and the file-preview engine once the user has agreed to privacy. tryInitTbs
 * runs three steps on a background thread: a one-time removal of a stored TBS file, then doInitX5,
 * then doInitFilePreviewSdk. Two static flags record success, and each force method reruns only
 * the step whose flag is still false.
 */
package com.tencent.wework.launch.core;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TbsInit {

    private static final String TAG = "TbsInit";

    /**
     * Set true only when doInitX5 reaches the x5 branch without throwing.
     */
    private static boolean hasEverInitX5 = false;
    private static boolean hasEverInitFileReader = false;

    private static QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean error) {
            WwLog.d(TAG, "onViewInitFinished is ", error, WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT));
        }

        @Override
        public void onCoreInitFinished() {
            WwLog.d(TAG, "onCoreInitFinished", WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT));
        }
    };

    public static void tryInitTbs() {
        boolean hasAgreePrivacy = SharedPreferenceUtil.hasAgreedPrivacy();
        WwLog.i(TAG, "try to init tbs. hasAgreeAgrement=", hasAgreePrivacy);
        // Without agreement nothing runs and neither flag is set, so the force methods remain the
        // way to initialize later.
        if (!hasAgreePrivacy) {
            return;
        }
        WwLog.i(TAG, "begin init tbs.");
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                checkAndDeleteTbsFile();
                doInitX5();
                doInitFilePreviewSdk();
            }
        });
    }

    private static void checkAndDeleteTbsFile() {
        WwLog.i(TAG, "checkAndDeleteTbsFile.");
        // Defaults to true, so the first run deletes the file; clearing the key afterwards makes
        // later runs skip it.
        boolean needDeleteTbs1023File = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("delete_tbs_file", true);
        if (needDeleteTbs1023File) {
            FileUtil.deleteFile(FileUtil.getTbsFile().getAbsolutePath());
            // 删除过一次以后，就不拖其他的文件了
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("delete_tbs_file", false);
        }
    }

    private static void doInitX5() {
        WwLog.i(TAG, "startInitTbs.");
        try {
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int code) {
                    WwLog.i(TAG, "onDownloadFinish is " + code);
                }

                @Override
                public void onInstallFinish(int code) {
                    WwLog.i(TAG, "onInstallFinish is " + code);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    WwLog.i(TAG, "onDownloadProgress:" + progress);
                }
            });
            // Passes false to the SDK's Android ID, device ID and subscriber ID switches before
            // any init call.
            QbSdk.canGetAndroidId(false);
            QbSdk.canGetDeviceId(false);
            QbSdk.canGetSubscriberId(false);
            QbSdk.setDownloadWithoutWifi(true);

            // With the system webview forced, only forceSysWebView is called and hasEverInitX5
            // stays false, so forceInitX5 can try again.
            if (!isForeceSysWebView()) {
                HashMap<String, Object> settingMap = new HashMap<>();
                settingMap.put("use_private_classloader", true);
                QbSdk.initTbsSettings(settingMap);
                // WwUtil.STATIC_TBS chooses between the reflective static preinstall and the SDK's
                // dynamic initX5Environment.
                if (WwUtil.STATIC_TBS) {
                    preinstallStaticTbs();
                } else {
                    QbSdk.initX5Environment(WwUtil.APPLICATION_CONTEXT, x5InitCallback);
                    WwLog.i(TAG, "TbsInstaller install dynamic tbs.");
                }
                hasEverInitX5 = true;
            } else {
                QbSdk.forceSysWebView();
            }
        } catch (Throwable throwable) {
            // Failures that preinstallStaticTbs lets through also land here; if one comes before
            // the flag assignment, hasEverInitX5 stays false.
            WwLog.w(TAG, "initTbs: ", throwable);
        }
    }

    /**
     * When a version was stored and the current SDK version differs from it, the forced time is
     * cleared and the system webview unforced, so an update ends the force at once. The current
     * version is then saved whenever it differs. forceTo 0 gives an elapsed time far over the
     * limit and returns false; forceTo one hour ago gives 3,600,000 ms, within 7,200,000, and
     * returns true.
     */
    private static boolean isForeceSysWebView() {
        long forceTo = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getLong("webview_force_use_system_time", 0l);
        int currTbsV = QbSdk.getTbsVersion(WwUtil.APPLICATION_CONTEXT);
        int tbsV = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("webview_tbs_v", 0);
        // With tbsV 0, the default when nothing is stored, the unforce step is skipped and only
        // the version is recorded.
        if (tbsV > 0 && currTbsV != tbsV) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong("webview_force_use_system_time", 0);
            forceTo = 0;
            // force use x5
            QbSdk.unForceSysWebView();
        }

        if (currTbsV != tbsV) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("webview_tbs_v", currTbsV);
        }

        // force the system webview for two hours after it was requested
        boolean result = (System.currentTimeMillis() - forceTo) <= 2 * 60 * 60 * 1000l;
        WwLog.i(TAG, "check if force system webview", currTbsV, tbsV, forceTo, result);
        return result;
    }

    /**
     * Looks up both static methods by name on QbSdk and invokes them with a null receiver: first
     * setNeedStaticWithDownload(false), then preinstallStaticTbs with the app context, whose
     * Boolean result is logged.
     */
    private static void preinstallStaticTbs() {
        // Only the four reflective errors are caught here; others propagate to the catch in
        // doInitX5.
        try {
            Class<?> clz = Class.forName("com.tencent.smtt.sdk.QbSdk");
            Method method = clz.getDeclaredMethod("setNeedStaticWithDownload", new Class[]{Boolean.TYPE});
            method.invoke(null, false);
            Method methodInstall = clz.getDeclaredMethod("preinstallStaticTbs", new Class[]{Context.class});

            Object oRet = methodInstall.invoke(null, WwUtil.APPLICATION_CONTEXT);
            if (oRet != null) {
                boolean bRet = ((Boolean) oRet).booleanValue();
                WwLog.i(TAG, "TbsInstaller install static tbs ", bRet ? "success." : "fail!");
            } else {
                WwLog.e(TAG, "TbsInstaller install static tbs but no ret!");
            }
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            WwLog.e(TAG, "TbsInstaller install static tbs fail!", e.toString());
        }
    }

    /**
     * The engine result alone sets hasEverInitFileReader, so a failed init leaves
     * forceInitFilePreviewSdk free to retry; callers ignore the return value.
     */
    private static boolean doInitFilePreviewSdk() {
        boolean initRet = TbsFileInterfaceImpl.initEngine(WwUtil.APPLICATION);
        TbsFileInterfaceImpl.setProviderSetting("androidx.core.content.FileProvider");

        WwLog.i(TAG, "initQBOnlyFilePreviewSdk ret=" + initRet);
        hasEverInitFileReader = initRet;
        return initRet;
    }

    /**
     * Returns at once after a successful init. The flag is set only when an attempt finishes, so
     * each call made before then starts another background attempt.
     */
    public static void forceInitFilePreviewSdk() {
        WwLog.i(TAG, "checkHasInitedFileReader ", hasEverInitFileReader);
        if (hasEverInitFileReader) {
            return;
        }
        WwLog.i(TAG, "begin init FileReader.");
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                doInitFilePreviewSdk();
            }
        });
    }

    /**
     * Same pattern for the x5 init, guarded by hasEverInitX5.
     */
    public static void forceInitX5() {
        WwLog.i(TAG, "checkHasInitedX5 ", hasEverInitX5);
        if (hasEverInitX5) {
            return;
        }
        WwLog.i(TAG, "begin init FileReader.");
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                doInitX5();
            }
        });
    }
}
