/*
 * Holds one process-wide OssLog in a public static field and forwards each read, write and cleanup
 * call to whichever instance is current. The two setters build a fresh OssLog, so any state inside
 * the previous instance is no longer reached through the adapter. Callers that cached the old
 * instance keep using it. The field starts out with a default OssLogOption, so calls made before
 * any setter still have a target.
 */
package com.tencent.moai.platform.GYOssLog;

import com.tencent.moai.platform.GYOssLog.osslog.OssLog;
import com.tencent.moai.platform.GYOssLog.osslog.OssLogOption;

import java.util.List;

public class OssLogAdapter {
    public static OssLog ossLog = new OssLog(new OssLogOption());

    public static void setOssLogPath(String filePath) {
        // Replacing the instance here affects only calls made afterwards; calls to the other
        // statics always read the field at call time.
        ossLog = new OssLog(new OssLogOption(filePath));
    }

    public static void setOssLogOption(OssLogOption option) {
        ossLog = new OssLog(option);
    }

    public static int readOssLog(List<String> retList) {
        // The int results are returned unchanged from OssLog, so their meaning is whatever OssLog
        // defines.
        return ossLog.readOssLog(retList);
    }

    public static int ossLogInfo(String sLogCode) {
        return ossLog.ossLogInfo(sLogCode);
    }

    public static int saveBreakPoint() {
        return ossLog.saveBreakPoint();
    }

    public static int clearAllFile() {
        return ossLog.clearAllFile();
    }

    public static long currentReadLogPos() {
        return ossLog.currentReadLogPos();
    }

    public static int getReadSize() {
        return ossLog.getReadSize();
    }

    public static long getReadLogTime() {
        return ossLog.getReadLogTime();
    }
}
