package com.tencent.wework.appbrand.scheme;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A true result tells the caller not to recover, for example by restarting the scan. The
 * implementation then owns any call to restoreScan.
 */
interface IWxCodeLuanch {
    /**
     * 扫码跳转
     * <p>
     * 返回值表示请调用方不要进行异常恢复，例如恢复二维码扫描等
     *
     * @param activity          activity对象
     * @param connectIdWithFine connectId，已经经过精细分类
     * @param wxQr              扫码结果的文本
     * @param finish            是否在完毕之后进行finish
     * @param restoreScan       失败之后之后恢复二维码扫描等的工作
     * @param reportScene       上报的scene
     */
    boolean jumpWxCodeScan(@NonNull Activity activity, @NonNull String connectIdWithFine, @NonNull String wxQr, boolean finish, Runnable restoreScan, int reportScene);
}
