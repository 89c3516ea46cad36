/*
 * Turns a recorded voice file from a web page into text. run maps the page's localId to a file
 * path, checks the network, optionally shows a progress dialog on the host activity, and uploads
 * the file. If the upload succeeds, it asks VoiceMessageTransformHelper to transcribe the file
 * using the returned file key and AES key. The text goes back to the page under translateResult,
 * and each outcome is also reported with 0 for success or 1 for failure.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.jsapi.WebFileResponse;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.VoiceMessageTransformHelper;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.util.HashMap;

public class JsFuncTranslateVoice extends I3rdJsInterface {

    public static final String NAME = "qy__translateVoice";
    /**
     * The key for the transcribed text in the success result map.
     */
    private static final String RET_STRING = "translateResult";
    private static final String TAG = "JsFuncTranslateVoice";

    // ww的基类，用于展示loading效果
    private SuperActivity mSuperActivity;

    public JsFuncTranslateVoice(JsApiHandler jsApiHandler, SuperActivity pSuperActivity) {
        super(jsApiHandler, "translateVoice");
        mSuperActivity = pSuperActivity;
    }

    @Override
    public void run(JsApiHandler jsApiHandler, final String callbackId, Bundle bundle) {
        final long startTime = System.currentTimeMillis();

        Log.i(TAG, callbackId, bundle);
        String localId = bundle.getString("localId");
        String isShowProgressTips = bundle.getString("isShowProgressTips");
        // isShowProgressTips arrives as a string. A missing or non-numeric value, such as null or
        // "true", makes Integer.valueOf throw NumberFormatException and leaves 0. Only a value
        // that parses to 1 shows the dialog.
        int showProgress = 0;
        try {
            showProgress = Integer.valueOf(isShowProgressTips);
        } catch (NumberFormatException e) {
            showProgress = 0;
        }
        // Copied into a final local so the nested callbacks can read it.
        final int isShowProgress = showProgress;
        String voicePath = WebFileResponse.toFilePath(localId);

        // 先判断网络是否可用
        if(!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.js_web_no_network_conn1, Toast.LENGTH_SHORT);
            notifyFail(callbackId, "network error");
            report(configAppId, startTime, 1);
            return;
        }

        if (1 == isShowProgress) {
            mSuperActivity.showProgress(WwUtil.getString(R.string.in_translate));
        }

        // 上传给云，获取语音转文字
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService()
        .FtnUploadFileOnPath(true, voicePath, new IFtnUploadCallback() {

            @Override
            public void onResult(final int nErrCode, String strFileKey, byte[] aes_key, String strSha1) {
                WwLog.i(TAG, "startCdnFileUpload onUploadCompleted", nErrCode, strFileKey);
                // Any nonzero upload code is reported to the page as a system error. The dialog is
                // dismissed under the same isShowProgress test that showed it.
                if (nErrCode != 0) {
                    // 上传失败
                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed), com.tencent.R.drawable.icon_fail);
                    if (1 == isShowProgress) {
                        mSuperActivity.dismissProgress();
                    }
                    notifyFail(callbackId, "system error");
                    JsFuncTranslateVoice.this.report(configAppId, startTime, 1);
                    return;
                }

                // 上传成功
                WwLog.d(TAG, "startCdnFileUpload len(aeskey) %d", aes_key.length);

                VoiceMessageTransformHelper.IApplyVoiceResultCallback callback = new VoiceMessageTransformHelper.IApplyVoiceResultCallback() {
                    @Override
                    public void onResult(int errcode, WwMessage.VoiceTransInfo info) {
                        // Dismissed first, so the dialog closes whatever the transcription
                        // outcome.
                        if (1 == isShowProgress) {
                            mSuperActivity.dismissProgress();
                        }

                        WwLog.i(TAG, "TranslateVoiceText onResult", errcode);
                        // Success needs both a zero code and a non-null info. A zero code with a
                        // null info falls through to the generic failure branch.
                        if (errcode == 0 && info != null) {
                            String retText = TextUtil.newUTF8String(info.transText);
                            HashMap<String, Object> result = new HashMap<>();
                            result.put(RET_STRING, retText);
                            notifySuccess(callbackId, result);

                            JsFuncTranslateVoice.this.report(configAppId, startTime, 0);
                        } else if (errcode == 5) {
                            // 转译超时
                            ToastUtil.showToast(R.string.common_transfer_time_out, Toast.LENGTH_SHORT);
                            // Code 5 gets its own toast and the "translate time out" message.
                            // Every other failing code reports "system error".
                            notifyFail(callbackId, "translate time out");
                            JsFuncTranslateVoice.this.report(configAppId, startTime, 1);
                        } else {
                            // 转译失败
                            ToastUtil.showToast(R.string.common_transfer_failed, Toast.LENGTH_SHORT);
                            notifyFail(callbackId, "system error");
                            JsFuncTranslateVoice.this.report(configAppId, startTime, 1);
                        }
                    }
                };
                // 转换时长
                long len = 0;
                // len is always passed as 0 here.
                VoiceMessageTransformHelper.TranslateVoiceText(strFileKey, aes_key, len, callback);
            }
        }, null);
    }

}
