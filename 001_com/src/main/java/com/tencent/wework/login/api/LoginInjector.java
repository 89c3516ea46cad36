/*
 * Static registry that lets another module supply login-scan and jump behaviour at runtime. A
 * super-injector set through setLoginInjector is asked to inject into a scan activity on demand
 * and to provide the jump utility lazily. getJumpUtil calls injectJumpUtil only while no utility
 * is held, then returns whatever sJumpUtil holds. That value stays null unless the injector stored
 * one through setJumpUtil. Both references are plain static fields, so the latest setter call
 * wins.
 */
package com.tencent.wework.login.api;

import android.app.Activity;
import android.content.Context;

import com.fenletro.app.zxing.decoding.CaptureActivityHandler;

public class LoginInjector {
    public interface ILoginScanActivity {
        Activity getActivity();

        void loginScan(final String code);

        void showOcring();

        void showResult(final String code); // 返回解码出来的结果 url

        void reStartPreviewAndDecode();

        long getTotalTimeStart();

        void setLoginScanDecodeCallback(final LoginInjector.LoginScanDecodeCallback loginScanDecodeCallback);

        void onRtxLogin(final String url);

        int getFromPage();

        void setHasFindContact(boolean has);
    }

    public interface ILoginInjector {
        void injectLoginScanActivity(final LoginInjector.ILoginScanActivity iLoginScanActivity);

        void injectJumpUtil();
    }

    public interface IJumpUtil {
        boolean jumpWxCodeScan(Activity context, String result, String wwScanType, boolean isInPipe, Runnable notifyCameraUsing, int fromPage);
    }

    public static void setLoginInjector(final ILoginInjector iLoginInjector) {
        sSuperInjector = iLoginInjector;
    }

    /**
     * Does nothing until setLoginInjector has been called, so an activity passed in earlier gets
     * no injection.
     */
    public static void injectLoginScanActivity(final ILoginScanActivity iMsgListActivity) {
        if (sSuperInjector != null) {
            sSuperInjector.injectLoginScanActivity(iMsgListActivity);
        }
    }

    public static void setJumpUtil(final IJumpUtil jumpUtil) {
        sJumpUtil = jumpUtil;
    }

    public static IJumpUtil getJumpUtil() {
        if (sSuperInjector != null && sJumpUtil == null) {
            sSuperInjector.injectJumpUtil();
        }
        return sJumpUtil;
    }

    private static LoginInjector.IJumpUtil sJumpUtil;
    private static LoginInjector.ILoginInjector sSuperInjector;

    /**
     * Installed on a scan activity through setLoginScanDecodeCallback; the decode and OCR methods
     * each receive the CaptureActivityHandler in use.
     */
    public interface LoginScanDecodeCallback {
        public void doHandleDecode(final String result, final String info, final boolean fromLiveScan, final CaptureActivityHandler captureActivityHandler);

        public void doHandleOCR(final String scanResult, final String info, final CaptureActivityHandler captureActivityHandler);

        boolean needGetUrlActionCode(final Context context, final String wwScanType, final String result, final ScanConstant.ScanHandler handler);
    }
}
