/*
 * Defines the integer keys for approval-flow events and a report method that logs the key under id
 * 3002 and then calls into the IWxApp service.
 */
package com.tencent.mm.api;

import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;

public class IdKey_3002 extends IdKey {
    private static final String TAG = "IdKey_3002";
    private static final int ID = 3002;

    /**
     * kApprovalTotal	多端审批：审批流程发起次数
     * kApprovalStartWxa	多端审批：成功拉起小程序次数
     * kApprovalFailJumpH5	多端审批：拉起小程序模板失败需要跳转H5的次数
     * kApprovalRealStartWxa	多端审批：实际进入小程序页面次数
     * kApprovalRestartWxa	多端审批：因预加载模板错误而重新拉起小程序次数
     * kApprovalFailCancelWxa	多端审批：因小程序和H5取消打开导致未拉起小程序次数
     * kApprovalStartH5	多端审批：打开小程序模板群次数(即通过H5加载摘要页)
     */
    public static final int kApprovalTotal = 0;
    public static final int kApprovalStartWxa = 1;
    public static final int kApprovalFailJumpH5 = 2;
    public static final int kApprovalRealStartWxa = 3;
    public static final int kApprovalRestartWxa = 4;
    public static final int kApprovalFailCancelWxa = 5;
    public static final int kApprovalStartH5 = 6;

    public static void report(int key) {
        Log.d(TAG, "report id:3002", " key:" + key);
        // The service is resolved here directly through MK.service, which is the same lookup that
        // IWxApp.get() performs.
        MK.service(IWxApp.class)
            .AppBrandLaunchConfig_isAppbrandNotSupport();
    }

}
