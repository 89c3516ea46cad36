/*
 * Reads the current clipboard text and returns it to the web page through the callback id. When
 * the clipboard service is unavailable it answers with notifyFail; otherwise it sends the first
 * clip item's text to notifySuccess under the key "data". Both paths end with report, passing 1
 * for the failure and 0 for the success.
 */
package com.tencent.wework.common.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

import java.util.HashMap;
import java.util.Map;

/**
 *  获取剪切板内容
 */

public class JsApiGetClipboardData extends I3rdJsInterface {
    public static final String NAME = "getClipboardData";
    public static final int CTRL_INDEX = 169;
    private static final String TAG = "JsApiGetClipboardData";

    public JsApiGetClipboardData(JsApiHandler iJsApiBridge) {
        super(iJsApiBridge, NAME);
    }



    @Override
    public void run(JsApiHandler jsApiHandler, String callbackId, Bundle param) {
        // Taken before any lookup so both report calls share one start time.
        final long startTime = System.currentTimeMillis();
        final Context context = jsApiHandler.getContext();
        final ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            WwLog.i(TAG, "getSystemService(CLIPBOARD_SERVICE) failed.");
            notifyFail(callbackId);
            report(configAppId, startTime, 1);
            return;
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        // Stays empty when there is no clip, no item or no text, so the page still gets a success
        // with an empty string.
        String content = "";
        if (clip != null) {
            if (clip.getItemCount() > 0) {
                // Only the first item is read; any later items are ignored.
                ClipData.Item item = clip.getItemAt(0);

                if (item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        }
        // Clipboard content may be sensitive; log only its length.
        WwLog.d(TAG, " retData length %d", content.length());
        Map<String,Object> retData = new HashMap<String,Object>();
        retData.put("data", content);
        notifySuccess(callbackId, retData);
        report(configAppId, startTime, 0);
    }
}
