/*
 * Reports which known security apps are installed by checking package names with
 * WwUtil.isApkExist. getSecurityApp walks a flat table of package/label pairs and joins the labels
 * of installed apps with commas; the other two methods each test one package.
 */
package com.tencent.pb.common.util;

import com.tencent.wework.common.utils.WwUtil;

/**
 * 获取安全软件统计版本
 */
public class SecurityAppUtil {

    private final static String QQ_PACKAGE_NAME = "com.tencent.qqpimsecure";

    private static final String LBE_PACKAGE_NAME = "com.lbe.security";

    /**
     * Entries come in pairs: the even index holds the package name and the next index holds its
     * short label, so the length must stay even or the loop reads past the end.
     */
    private static final String[] sApps =
            {"com.qihoo360.mobilesafe", "360", QQ_PACKAGE_NAME, "qq", LBE_PACKAGE_NAME, "lbe",
                    "com.anguanjia.safe", "anguanjia", "com.lenovo.safecenter", "le"};

    private static final String NO_APP = "null";

    /**
     * 获取安全软件统计信息
     * <p>
     * 360,qq
     */
    public static String getSecurityApp() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sApps.length; i += 2) {
            if (WwUtil.isApkExist(sApps[i])) {
                sb.append(sApps[i + 1]).append(",");
            }
        }
        // Example: if only the 360 and lbe packages exist, sb is "360,lbe," and trimming the last
        // character gives "360,lbe"; with none installed the literal string "null" comes back
        // instead.
        if (sb.length() > 0) {
            // delete last ","
            return sb.substring(0, sb.length() - 1);
        }
        return NO_APP;
    }

    public static boolean isLBEExists() {
        return WwUtil.isApkExist(LBE_PACKAGE_NAME);
    }

    public static boolean isQQSecurityExists() {
        return WwUtil.isApkExist(QQ_PACKAGE_NAME);
    }
}
