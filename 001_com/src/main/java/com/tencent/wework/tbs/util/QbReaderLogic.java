package com.tencent.wework.tbs.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.utils.WwLog;

import java.util.HashMap;

/**
 * Opens a file in the browser core's file reader.
 */
public class QbReaderLogic {
    private static final String TAG = "QbReaderLogic";

    /**
     * Opens the local file at fileUrl in the reader; the reader's events (e.g. its closing) come
     * to callback.
     *
     * @param reportParams extra parameters handed to the reader
     * @return the reader's result code (0 when it opened), or -1 for an empty path
     */
    public static int openReadFile(Context context, String fileUrl, HashMap<String, String> reportParams,
            ValueCallback<String> callback) {
        if (context == null || TextUtils.isEmpty(fileUrl)) {
            return -1;
        }
        HashMap<String, String> params = reportParams == null ? new HashMap<String, String>() : reportParams;
        int ret = QbSdk.startMiniQBToLoadUrl(context, fileUrl, params, callback);
        WwLog.i(TAG, "openReadFile", fileUrl, ret);
        return ret;
    }
}
