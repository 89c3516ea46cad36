/*
 * Returns the path of a video that may have been remuxed to the requested size, bitrate and frame
 * rate, or the input path when no remux happens or its output file is missing.
 */
package com.tencent.wework.common.utils;

import com.tencent.mm.plugin.sight.base.RemuxHelper;

public class CompressVideoUtil {

    public static String compressVideo(String filePath, int destWidth, int destHeight, int videoBitrate, int videoFps) {
        return doCompress(filePath, new RemuxHelper.CompressRequest(filePath, 0, 0, destWidth, destHeight, videoBitrate, videoFps));
    }

    private static String doCompress(String inputFilePath, RemuxHelper.CompressRequest requestXml) {
        if (null == requestXml) {
            return inputFilePath;
        }
        int ifNeedRemuxCode = RemuxHelper.checkRemux(requestXml.filePath);
        // Only the status -50006 from checkRemux leads to remuxIfNeed; any other result returns
        // the input path untouched.
        if (ifNeedRemuxCode == -50006) {  // try remux
            String afterRemuxPath = RemuxHelper.remuxIfNeed(requestXml);
            if (FileUtil.isFileExist(afterRemuxPath)) {
                // Both branches of the equals check give the same path text, so the remux output
                // is returned whenever that file exists.
                return afterRemuxPath.equals(requestXml.filePath) ? requestXml.filePath : afterRemuxPath;
            }
            return requestXml.filePath;
        } else {
            return requestXml.filePath;
        }
    }
}
