/*
 * Resolves the install channel id by trying ChannelReaderUtil first, then external info stored in
 * the installed APK file, then a fixed default. It also provides a small helper that builds a
 * directory name from a prefix of a seed string.
 */
package com.tencent.wework.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;

public class AppUtil {

    private final static String TAG = "AppUtil";

    /**
     * 依次尝试 V2、V1 方式读取渠道号，都无效时返回默认值
     */
    public static int getChannelId() {
        // Only positive ids are accepted; for example, V2 returning -1 after a parse failure and
        // V1 returning 0 leads to the default 200001.
        int page_V2 = getChannelId_V2();
        if (page_V2 > 0) {
            return page_V2;
        }

        int page_V1 = getChannelId_V1();
        if (page_V1 > 0) {
            return page_V1;
        }

        Log.d(TAG, "getChannelId default");
        return 200001;
    }

    /*
        V2 通过 ChannelReaderUtil 读取渠道号
     */
    public static int getChannelId_V2() {
        try {
            // Catching Throwable also covers a non-numeric channel string, which makes parseInt
            // throw, so the method returns -1.
            String channel = ChannelReaderUtil.getChannel(WwUtil.APPLICATION_CONTEXT);
            Log.w(TAG, "getChannelId_V2", channel);
            if (!TextUtils.isEmpty(channel)) {
                return Integer.parseInt(channel);
            }
        } catch (Throwable ex) {
            Log.w(TAG, "getChannelId_V2 getChannelId", ex);
        }
        return -1;
    }

    /*
        V1 从 apk 文件写入的外部信息中读取渠道号
     */
    public static int getChannelId_V1() {
        // The APK path comes from the installed package named in findOldFilePath; null means no
        // package manager or no such package.
        String filePath = findOldFilePath();
        if (filePath == null) return -1;

        try {
            ApkExternalInfo ext = ApkExternalInfo.getInfo(filePath);
            if (ext != null && ext.getBody() != null) {
                // Returned as-is even when it is zero or negative; getChannelId skips such values.
                int channelId = ext.getBody().channelId;
                Log.w(TAG, "getChannelId_V1", filePath, channelId);
                return channelId;
            } else {
                Log.w(TAG, "getChannelId_V1 apkExt != null && apkExt.getBody() != null");
            }
        } catch (Throwable ex) {
            Log.w(TAG, "getChannelId_V1 getChannelId", ex);
        }
        return -1;
    }

    public static final String FILECACHE = "filecache";
    public static final String IMAGECACHE = "imagecache";

    private static String findOldFilePath() {
        PackageManager packageManager = WwUtil.APPLICATION_CONTEXT.getPackageManager();
        if (packageManager == null)
            return null;

        ApplicationInfo packageInfo = null;
        try {
            packageInfo = packageManager.getApplicationInfo("com.tencent.wework", 0);
        } catch (Exception e) {
            packageInfo = null;
        }

        return packageInfo == null ? null : packageInfo.sourceDir;
    }

    /**
     * Returns the first index characters of seed; for example ("abcdef", 2) gives "ab", while a
     * null seed, an index below 1 or a seed shorter than index gives "a".
     */
    public static String genDir(String seed, int index) {
        if (index < 1 || seed == null || seed.length() < index) {
            return "a";
        }

        return seed.substring(0, index);
    }
}
