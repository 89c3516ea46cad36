/*
 * Resolves the intranet and extranet hosts and ports. Values the user typed into the local login
 * info come first, and the "host_info" shared preferences file is the fallback. Each getter treats
 * a missing login info, a missing userInputHostInfo, an empty host or a port of 0 as unset, and
 * then reads the stored value, whose default is "" or 0. setHostInfo fills that file and raises
 * the has_set flag that hasSet reports.
 */
package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class HostInfo {

    private static final String TAG = "HostInfo";
    private static final String SP_NAME = "host_info";
    private static final String KEY_INTRANET_HOST = "intranet_host";
    private static final String KEY_INTRANET_PORT = "intranet_port";
    private static final String KEY_EXTRANET_HOST = "extranet_host";
    private static final String KEY_EXTRANET_PORT = "extranet_port";
    private static final String KEY_HAS_SET = "has_set";
    private static final String KEY_IMPORT_OLD_DATA = "import_old_data";

    public static String getIntranetHost() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        String intranetHost = localLoginInfo == null ||
                localLoginInfo.userInputHostInfo == null ? "" : localLoginInfo.userInputHostInfo.intranetHost;
        // For example, if the login info has no intranet host and the file holds one, the stored
        // host is returned.
        return StringUtil.isNullOrEmpty(intranetHost) ?
                SPManager.getSp(SP_NAME).getString(KEY_INTRANET_HOST, "") : intranetHost;
    }

    public static int getIntranetPort() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        int port = localLoginInfo == null ||
                localLoginInfo.userInputHostInfo == null ? 0 : localLoginInfo.userInputHostInfo.intranetPort;
        // For example, a typed port of 0 with 8080 stored in the file returns 8080; a typed port
        // of 443 returns 443 without reading the file.
        return port == 0 ? SPManager.getSp(SP_NAME).getInt(KEY_INTRANET_PORT, 0) : port;
    }

    public static String getExtranetHost() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        String extranetHost = localLoginInfo == null ||
                localLoginInfo.userInputHostInfo == null ? "" : localLoginInfo.userInputHostInfo.extranetHost;
        return StringUtil.isNullOrEmpty(extranetHost) ?
                SPManager.getSp(SP_NAME).getString(KEY_EXTRANET_HOST, "") : extranetHost;
    }

    public static int getExtranetPort() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        int extranetPort = localLoginInfo == null ||
                localLoginInfo.userInputHostInfo == null ? 0 : localLoginInfo.userInputHostInfo.extranetPort;
        return extranetPort == 0 ? SPManager.getSp(SP_NAME).getInt(KEY_EXTRANET_PORT, 0) : extranetPort;
    }

    public static void setHostInfo(String intranetHost, int intranetPort, String extranetHost, int extranetPort) {
        WwLog.log(4, TAG, "setHostInfo, " + intranetHost + ", " + intranetPort + ", " + extranetHost + ", " + extranetPort);
        // All four values and the flag go into one editor and are committed with apply, which
        // writes to disk asynchronously.
        SPManager.getEditor(SP_NAME).putString(KEY_INTRANET_HOST, intranetHost)
                .putInt(KEY_INTRANET_PORT, intranetPort)
                .putString(KEY_EXTRANET_HOST, extranetHost)
                .putInt(KEY_EXTRANET_PORT, extranetPort)
                .putBoolean(KEY_HAS_SET, true).apply();
    }

    public static boolean hasSet() {
        // This stays false until setHostInfo has been called at least once.
        boolean hasSet = SPManager.getSp(SP_NAME).getBoolean(KEY_HAS_SET, false);
        WwLog.log(4, TAG, "hasSet: " + hasSet);
        return hasSet;
    }

}
