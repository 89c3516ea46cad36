/*
 * In the mini-program container process, switches the camera helper to the older camera API when a
 * corp config option asks for it.
 */
package com.tencent.wework.launch.wxapp.boot;

import com.google.android.cameraview.CameraHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.api.ISetting;

public class WxaABTestTask implements WxAppBootTask {
    private static final String TAG = "WxaABTestTask";

    @Override
    public void execute(ProcessName processName) {
        if (ProcessName.WXA == processName) {
            checkWxaCameraABTest();
        }
    }

    private void checkWxaCameraABTest() {
        try {
            // Only the exact string "true" enables the switch; a missing or other value leaves the
            // camera setting alone, and any Throwable is logged.
            if ("true".equals(ISetting.get().getCorpConfigOption("wxa_abtest_use_camera1"))) {
                CameraHelper.init(WwUtil.APPLICATION_CONTEXT);
                CameraHelper.getInstance().setUseCamera1InFuture();
                Log.w(TAG, "checkWxaCameraABTest setUseCamera1InFuture");
            }
        } catch (Throwable e) {
            WwLog.e(TAG, e);
        }
    }
}
