/*
 * Static checks that gate features on the server version. Each feature method passes a fixed
 * threshold and WwUtil.getServerVersion() to Util.CompareVersion, and enables the feature for
 * every result except 1.
 */
package com.tencent.wework.common.config;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.Util;

public class FeatureSwitchConfig {
    /**
     * True only when the comparison result is positive, unlike the checks below, which test
     * against 1.
     */
    public static boolean isNeedUpgrade(String v1, String v2) {
        return Util.CompareVersion(v1, v2) > 0;
    }

    // 支持V2.1通过账号查找校友
    public static boolean isSupportFindAccountByServerConfig() { return Util.CompareVersion("2.1.0.0", WwUtil.getServerVersion()) != 1;}
    
    // 支持校友备注功能的判断
    public static boolean isSupportColleagueRemark() { return Util.CompareVersion("2.1.0.0", WwUtil.getServerVersion()) != 1; }

    //支持修改密码功能
    public static boolean isSupportAuthTypeModifyPassword() { return Util.CompareVersion("2.1.0.0", WwUtil.getServerVersion()) != 1; }

    //当版本>=2.5.50000的时候，支持红点提升功能
    public static boolean isSupportUpgradeRedPoint() { return Util.CompareVersion("2.5.50000", WwUtil.getServerVersion()) != 1; }

    /**
     * These thresholds follow the same rule: a server version for which CompareVersion(threshold,
     * version) returns 1 disables the feature.
     */
    public static boolean isShareDocEnable() { return Util.CompareVersion("1.3.5.1", WwUtil.getServerVersion()) != 1; }

    public static boolean isNickNameAndGroupInviteConfirmEnable() { return Util.CompareVersion("1.3.5.0", WwUtil.getServerVersion()) != 1; }

    public static boolean isShowButtonByServerConfig() { return Util.CompareVersion("1.3.0.0", WwUtil.getServerVersion()) != 1; }

    public static boolean isShowRejectButton() { return Util.CompareVersion("1.3.0.0", WwUtil.getServerVersion()) != 1; }
}
