/*
 * Implements the setClipboardData call: it copies the "data" string argument to the system
 * clipboard as plain text and reports success or failure to the page callback.
 */
package com.tencent.wework.common.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

public class JsApiSetClipboardData extends I3rdJsInterface {
    private static final String TAG = "MicroMsg.JsApiSetClipboardData";
    public static final String NAME = "setClipboardData";
    public static final int CTRL_INDEX = 168;

    public JsApiSetClipboardData(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    public void run(JsApiHandler jsapi, String callBackId, Bundle args) {
        long uStartTs = System.currentTimeMillis();
        String dataStr = args.getString("data");
        // A missing "data" argument fails without calling report, unlike a missing clipboard
        // service, which reports code 1.
        if (null == dataStr) {
            notifyFail(callBackId);
            return;
        }
        WwLog.d(TAG, "jdoe dataStr %s", dataStr);
        ClipboardManager clipboard = (ClipboardManager) jsapi.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null == clipboard) {
            WwLog.i(TAG, "getSystemService(CLIPBOARD_SERVICE) failed.");
            notifyFail(callBackId);
            report(configAppId, uStartTs, 1);
            return;
        }
        // Report code 0 below marks success. uStartTs lets report measure how long the call took.
        ClipData clip = ClipData.newPlainText("text", dataStr);
        clipboard.setPrimaryClip(clip);
        notifySuccess(callBackId, null);
        report(configAppId, uStartTs, 0);
    }

}
